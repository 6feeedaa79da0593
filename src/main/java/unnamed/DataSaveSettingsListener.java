package unnamed;

/**
 * Single-method hook a host implements so its pages can have it refresh itself after the saved
 * data changed.
 */
public interface DataSaveSettingsListener {
	void refresh();
}
