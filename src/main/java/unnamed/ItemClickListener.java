/*
 * Receives the adapter position of a clicked row, as IconViewHolder reports it.
 */
package unnamed;

interface ItemClickListener {
  void onItemClick(int adapterPosition);
}
