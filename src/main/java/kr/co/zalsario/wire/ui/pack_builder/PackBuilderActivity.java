/*
 * Lets the user type a title, pick some of their saved pages, and submit them to create a pack,
 * then returns the resulting link to the caller. A retained PackBuilderMediator fragment owns the
 * local query and the network callback. The activity asks it for pages in chunks of 20 by offset,
 * and it hands them back through the PackBuilderView methods, which append them to the list. The
 * selected ids live in the PageAdapter renderer. Offset, paging flag, selection and any open
 * result dialog are saved across recreation. On success the link is copied to the clipboard and
 * shown in a dialog whose button finishes with RESULT_OK.
 */
package kr.co.zalsario.wire.ui.pack_builder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.regex.Pattern;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.base.BaseActivity;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.components.rest.FeedService;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.ui.widget.state_layout.StateLayout;

import org.chromium.net.NetworkChangeNotifier;
import org.chromium.ui.UiUtils;

import unnamed.ActionCallback;
import unnamed.AppComponent;
import unnamed.Case;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.DialogConfig;
import unnamed.DialogUtils;
import unnamed.EndlessScrollListener;
import unnamed.HorizontalDivider;
import unnamed.ItemAdapter;
import unnamed.PageAdapter;
import unnamed.SortOrder;
import com.afollestad.materialdialogs.MaterialDialog;

public class PackBuilderActivity extends BaseActivity
  implements
  TextWatcher,
  View.OnClickListener,
  TextView.OnEditorActionListener,
  PageAdapter.SelectionListener,
  ActionCallback,
  PackBuilderMediator.PackBuilderView,
  MaterialDialog.SingleButtonCallback {
  public static Intent createIntent(Context context) {
    return new Intent(context, PackBuilderActivity.class);
  }

  //region Result Data

  @Nullable public static String getPackId(@Nullable Intent data) {
    // Returns null for a missing intent, a missing extra or a whitespace-only value; for example "
    // abc " comes back as "abc".
    if (data == null) {
      return null;
    }
    String packId = data.getStringExtra(Extra.PACK_ID);
    packId = packId != null ? packId.trim() : "";
    return packId.length() > 0 ? packId : null;
  }

  //endregion

  private static final Pattern multiSpacePattern = Pattern.compile("\\s{2,}");

  private final ItemAdapter pageAdapter = new ItemAdapter();
  /**
   * Renders each page row and keeps the set of selected ids; onCreate registers it as a renderer
   * of pageAdapter, and taps come back through onSelectionChanged.
   */
  private final PageAdapter selection = new PageAdapter(this);
  /**
   * Asks for the next chunk while the last delivery was non-empty; offset advances before the
   * call, so the second request starts at index 20.
   */
  private final EndlessScrollListener scrollListener = new EndlessScrollListener() {
    @Override protected boolean hasMoreItems() {
      return canLoadMore;
    }

    @Override protected boolean isLoading() {
      return false;
    }

    @Override protected void onLoadMore() {
      if (mediator != null) {
        offset += 20;
        mediator.loadPage(offset);
      }
    }
  };
  /**
   * Clears focus on the next frame so the keyboard closes, then reloads the list for the submitted
   * text.
   */
  private final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
    @Override public boolean onQueryTextSubmit(String query) {
      if (searchView != null) {
        searchView.post(new Runnable() {
          @Override
          public void run() {
            searchView.clearFocus();
          }
        });
      }
      applyQuery(query);
      return false;
    }

    @Override public boolean onQueryTextChange(String newText) {
      return false;
    }
  };
  private final MenuItem.OnActionExpandListener actionExpandListener = new MenuItem.OnActionExpandListener() {
    @Override public boolean onMenuItemActionExpand(MenuItem item) {
      return true;
    }

    // Collapsing the search resets the filter to an empty query; applyQuery reloads only if that
    // differs from the query already applied.
    @Override public boolean onMenuItemActionCollapse(MenuItem item) {
      applyQuery("");
      return true;
    }
  };

  private PackBuilderMediator mediator;

  private MenuItem searchMenuItem;
  private SearchView searchView;
  private EditText queryInput;
  private AppCompatButton submitButton;
  private View clearButton;
  private View loadingView;
  private RecyclerView recyclerView;
  private StateLayout stateLayout;

  /**
   * Start index of the most recent chunk request; it is reset to 0 on every reload and saved with
   * the instance state.
   */
  private int offset = 0;
  /**
   * Cleared when a chunk arrives empty, which stops the scroll listener from requesting more.
   */
  private boolean canLoadMore = true;

  /**
   * Search filter last applied through the SearchView, kept apart from the pack title typed in
   * queryInput; it is null until a search is submitted or collapsed.
   */
  @Nullable private String query = null;

  private MaterialDialog dialog;
  /**
   * Shared by the offline and error dialogs: a positive press retries submitPack, and any other
   * button does nothing.
   */
  private MaterialDialog.SingleButtonCallback dialogListener = new MaterialDialog.SingleButtonCallback() {
    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction button) {
      if (DialogAction.POSITIVE != button)
        return;
      submitPack();
    }
  };

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Looking the mediator up by tag reuses a retained instance after a configuration change, so
    // its query and any running request survive; a new one is added only when none exists.
    Fragment mediatorFragment =
      getSupportFragmentManager().findFragmentByTag(PackBuilderMediator.class.getSimpleName());
    if (mediatorFragment == null) {
      mediator = new PackBuilderMediator();
      getSupportFragmentManager().beginTransaction()
        .add(mediator, PackBuilderMediator.class.getSimpleName())
        .commit();
    } else {
      mediator = (PackBuilderMediator) mediatorFragment;
    }

    setContentView(R.layout.activity_pack_builder);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    assert getSupportActionBar() != null;

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#ff2ac8de"));
    getSupportActionBar().setBackgroundDrawable(colorDrawable);

    pageAdapter.registerRenderer(selection);
    setLoadingVisible(mediator != null && mediator.isBusy());

    queryInput = findViewById(R.id.query_text);
    submitButton = findViewById(R.id.create_button);
    clearButton = findViewById(R.id.clear_button);
    loadingView = findViewById(R.id.loading_view);
    recyclerView = findViewById(R.id.recycler_view);
    stateLayout = findViewById(R.id.state_layout);
    recyclerView.setAdapter(pageAdapter);

    recyclerView.setHasFixedSize(true);
    recyclerView.addOnScrollListener(scrollListener);
    recyclerView.addItemDecoration(
      new HorizontalDivider.HorizontalDividerBuilder(this)
        .setSize(R.dimen.pack_dialog_divider_height)
        .setColor(R.color.divider)
        .build()
    );

    // With change animations off, notifyItemChanged after a selection toggle redraws the row in
    // place instead of cross-fading it.
    RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
    if (animator != null && animator instanceof SimpleItemAnimator)
      ((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);

    // Sets the initial disabled state and a count of 0 in the button label.
    updateSubmitButton();

    queryInput.addTextChangedListener(this);
    queryInput.setOnEditorActionListener(this);
    submitButton.setOnClickListener(this);
    clearButton.setOnClickListener(this);
  }

  @Override
  protected final void injectComponent(AppComponent component) {

  }

  /**
   * Drops view references and listeners and dismisses the result dialog so it does not outlive the
   * window; onRestoreInstanceState rebuilds the dialog from saved state.
   */
  @Override protected void onDestroy() {
    searchView = null;
    searchMenuItem = null;
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }
    if (queryInput != null) {
      queryInput.removeTextChangedListener(this);
      queryInput.setOnEditorActionListener(null);
      queryInput = null;
    }

    super.onDestroy();
  }

  @Override
  protected final void onNativeLoadFailed() {
    finish();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (android.R.id.home == item.getItemId()) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_pack_builder, menu);

    searchMenuItem = menu.findItem(R.id.action_search);
    searchMenuItem.setOnActionExpandListener(actionExpandListener);

    searchView = (SearchView) searchMenuItem.getActionView();
    searchView.setQueryHint(getResources().getString(R.string.prompt_search));
    searchView.setOnQueryTextListener(queryTextListener);
    // Short.MAX_VALUE lets the expanded search field take the whole toolbar width.
    searchView.setMaxWidth(Short.MAX_VALUE);

    ImageView close = searchView.findViewById(R.id.search_close_btn);
    close.setImageResource(R.drawable.ic_fa_times_circle);
    // Tints the custom close icon white so it shows against the toolbar.
    close.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
    return true;
  }

  /**
   * An open result dialog is recorded as a flag plus the pack id held in its view's tag, which is
   * enough for onRestoreInstanceState to show it again.
   */
  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putStringArray(Extra.SELECTED, selection.getSelectedIds());
    outState.putBoolean(Extra.HAS_DIALOG, dialog != null);
    outState.putString(Extra.PACK_ID, dialog != null ? (String) dialog.getView().getTag() : null);
    outState.putInt(Extra.OFFSET, offset);
    outState.putBoolean(Extra.MORE, canLoadMore);
  }

  /**
   * Restores paging and selection, then refreshes the rows so their checked state matches. The
   * result dialog reopens only if a non-empty id was saved. Finally the button and loading view
   * are re-synced with the mediator's busy flag.
   */
  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    offset = savedInstanceState.getInt(Extra.OFFSET, offset);
    canLoadMore = savedInstanceState.getBoolean(Extra.MORE, canLoadMore);
    String[] selectedIds = savedInstanceState.getStringArray(Extra.SELECTED);
    selection.selectedIds.clear();
    if (selectedIds != null) {
      selection.selectedIds.addAll(Arrays.asList(selectedIds));
    }
    pageAdapter.notifyDataSetChanged();

    boolean showResult = savedInstanceState.getBoolean(Extra.HAS_DIALOG, false);
    if (showResult) {
      String packId = savedInstanceState.getString(Extra.PACK_ID, null);
      if (!TextUtils.isEmpty(packId)) {
        showResultDialog(packId);
      }
    }

    updateSubmitButton();
    setLoadingVisible(mediator != null && mediator.isBusy());
  }

  @Override
  public final void showOfflineState() {
    DialogUtils.showDialog(this, dialogListener, null);
  }

  @Override public final void showErrorState() {
    DialogUtils.showWideDialog(this, dialogListener, null);
  }

  /**
   * Called by the mediator once its query is built: it empties the list and loads again from index
   * 0.
   */
  @Override public final void onReloadRequested() {
    if (mediator == null) return;
    if (!pageAdapter.getItems().isEmpty()) pageAdapter.clearItems();
    offset = 0;
    mediator.loadPage(offset);
  }

  /**
   * Re-enables submit so the user can retry. The error dialog appears when a connection is
   * reported and the offline dialog otherwise.
   */
  @Override public final void onLoadFailed() {
    setLoadingVisible(false);
    submitButton.setEnabled(true);

    if (NetworkChangeNotifier.isOnline()) {
      showErrorState();
      return;
    }

    showOfflineState();
  }

  /**
   * A null value only re-evaluates the button; otherwise the value is copied as plain text before
   * the result dialog opens.
   */
  @Override public final void onPackCreated(@Nullable String packId) {
    if (packId == null) {
      updateSubmitButton();
      return;
    }
    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, packId));
    showResultDialog(packId);
  }

  /**
   * A non-empty chunk is appended, hides the empty state and allows more loading, while an empty
   * chunk stops paging. If the list is still empty afterwards, the state layout shows a search
   * prompt when no query is set, or a no-results title built from the query.
   */
  @Override public final void onPagesLoaded(@NonNull Page[] pages) {
    if (pages.length > 0) {
      pageAdapter.appendItems(pages);
      stateLayout.setVisibility(View.GONE);
      canLoadMore = true;
    } else {
      canLoadMore = false;
    }

    if (pageAdapter.getItems().isEmpty() && stateLayout != null) {
      DialogConfig config;
      if (query == null || query.isEmpty()) {
        config = new DialogConfig.DialogFactory.DialogBuilder(this)
          .setIcon(R.drawable.ic_fa_search)
          .setTitle(R.string.prompt_search_recommend)
          .setDescription(R.string.description_pick_for_pack)
          .build();
      } else {
        Resources resources = getResources();
        String title = resources.getString(R.string.message_no_result_template, query);
        config = new DialogConfig.DialogFactory.DialogBuilder(this)
          .setIcon(R.drawable.ic_fa_search)
          .setTitle(title)
          .build();
      }
      stateLayout.setContent(config);
      stateLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Hides the keyboard so the list is visible, redraws only the toggled row and updates the count
   * on the button.
   */
  @Override public final void onSelectionChanged(int position) {
    if (queryInput != null) {
      UiUtils.hideKeyboard(queryInput);
    }

    pageAdapter.notifyItemChanged(position);
    updateSubmitButton();
  }

  /**
   * Collapses runs of whitespace and trims, so "a  b" becomes "a b" and "a  " becomes "a", with
   * the cursor moved to the end. The setText call fires this method again with the cleaned text,
   * which then falls through to the second branch; the early return keeps the UI from updating
   * twice.
   */
  @Override public void afterTextChanged(Editable query) {
    String text = query.toString();

    if (multiSpacePattern.matcher(text).find()) {
      String unified = text.replaceAll("\\s{2,}", " ").trim();
      if (queryInput != null) {
        queryInput.setText(unified);

        if (!TextUtils.isEmpty(unified)) {
          int length = unified.length();
          if (length > 0)
            queryInput.setSelection(length);
        }
      }
      return;
    }

    boolean hasChars = text.length() > 0;
    if (clearButton != null) {
      // INVISIBLE rather than GONE keeps the button's space, so the field does not shift as text
      // appears.
      int visibility = hasChars ? View.VISIBLE : View.INVISIBLE;
      if (visibility != clearButton.getVisibility()) {
        clearButton.setVisibility(visibility);
      }
    }

    updateSubmitButton();
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  /**
   * The IME action runs the same clean-up and button update; returning false lets the default
   * action go ahead.
   */
  @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    afterTextChanged(v.getEditableText());
    return false;
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.create_button:
        submitPack();
        break;
      case R.id.clear_button:
        if (queryInput != null) {
          queryInput.setText("");
          UiUtils.showKeyboard(queryInput);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Any button of the result dialog ends the screen and returns the value stored in the dialog
   * view's tag as the extra read by getPackId.
   */
  @Override public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction button) {
    if (this.dialog != null) {
      this.dialog.dismiss();
      this.dialog = null;
    }

    String packId = (String) dialog.getView().getTag();
    Intent data = new Intent();
    data.putExtra(Extra.PACK_ID, packId);
    setResult(RESULT_OK, data);
    finish();
  }

  /**
   * For example, a title of "  trip " with 3 selected pages enables the button and puts 3 in the
   * label; an empty title or no selection disables it.
   */
  private void updateSubmitButton() {
    if (submitButton == null) {
      return;
    }

    int selected = selection.getSelectedIds().length;
    boolean enable = !TextUtils.isEmpty(getQuery()) && selected > 0;
    submitButton.setEnabled(enable);
    submitButton.setText(getString(R.string.prompt_generate_pack, Math.max(0, selected)));
  }

  /**
   * Uses the same normalisation as afterTextChanged, so the title sent matches what the field ends
   * up showing.
   */
  @Nullable private String getQuery() {
    return queryInput == null
      ? null
      : queryInput.getText().toString().replaceAll("\\s{2,}", " ").trim();
  }

  private void setLoadingVisible(boolean visible) {
    if (loadingView == null) {
      return;
    }

    int visibility = loadingView.getVisibility();
    int newVisibility = visible ? View.VISIBLE : View.GONE;

    if (newVisibility != visibility) {
      loadingView.setVisibility(newVisibility);
    }
  }

  /**
   * Stops early if there is no mediator, a request is already running, or the device is offline.
   * The button is disabled before validation, and updateSubmitButton restores it when the title or
   * selection is empty.
   */
  private void submitPack() {
    if (mediator == null || mediator.isBusy()) {
      return;
    }

    if (!NetworkChangeNotifier.isOnline()) {
      showOfflineState();
      return;
    }

    submitButton.setEnabled(false);
    FeedService.PackCreateRequest request = new FeedService.PackCreateRequest(getQuery(), selection.getSelectedIds());
    if (TextUtils.isEmpty(request.title) || request.clips == null || request.clips.length <= 0) {
      updateSubmitButton();
      return;
    }

    // Show the loading view!
    setLoadingVisible(true);
    // The request runs through the mediator's API and callback, so the reply is still handled if
    // the activity is recreated; busy is set just before enqueueing, so isBusy blocks a second
    // submit until the callback clears it.
    if (mediator.isAdded() && mediator.appComponent != null) {
      if (mediator.busy.get()) {
        throw new RuntimeException("Busy right now. Cum again.");
      }
      mediator.busy.compareAndSet(false, true);
      mediator.appComponent.apiServices().v1Api.makePack(request).enqueue(mediator.packCallback);
    }
  }

  /**
   * Replaces any existing dialog. Because it cannot be cancelled, leaving it goes through
   * onClick(MaterialDialog, DialogAction) via onAny.
   */
  private void showResultDialog(@NonNull String packId) {
    if (dialog != null)
      dialog.dismiss();

    dialog = new MaterialDialog.Builder(this)
      .title(R.string.title_pack_generated)
      .content(R.string.message_pack_generated)
      .cancelable(false)
      .positiveText(android.R.string.ok)
      .onAny(this)
      .build();

    // the pack id is kept on the dialog's view for the button callback and state saving
    dialog.getView().setTag(packId);

    dialog.show();
  }

  /**
   * Does nothing if the query is unchanged. Otherwise it rebuilds the mediator's results with the
   * same flag and owner filter as the default, plus a case-insensitive match on title, tag value
   * or description, newest first. Without a stored user id the previous result set is kept, and
   * paging restarts at 0.
   */
  private void applyQuery(String query) {
    if (!TextUtils.equals(this.query, query)) {
      if (!pageAdapter.getItems().isEmpty()) pageAdapter.clearItems();
      this.query = query;
      String userId = mediator.appComponent.preferences().get(AccountPreferences.class).getUserId();
      if (!TextUtils.isEmpty(userId)) {
        mediator.pageResults = mediator.store.where(Page.class)
          .in("feeds.flag", new Integer[]{1, 2, 4, 8})
          .equalTo("feeds.owner.objectId", userId)
          .beginGroup()
          .contains("title", this.query, Case.INSENSITIVE).or()
          .contains("tags.value", this.query, Case.INSENSITIVE).or()
          .contains("description", this.query, Case.INSENSITIVE)
          .endGroup()
          .sort("createdAt", SortOrder.DESCENDING);
      }
      offset = 0;
      mediator.loadPage(offset);
    }
  }

  /**
   * Bundle and intent keys, prefixed with the class's simple name to keep them apart from other
   * extras.
   */
  private static class Extra {
    static final String OFFSET = String.format("%s.Extra.Offset", PackBuilderActivity.class.getSimpleName());
    static final String HAS_DIALOG = String.format("%s.Extra.HasDialog", PackBuilderActivity.class.getSimpleName());
    static final String MORE = String.format("%s.Extra.CanLoadMore", PackBuilderActivity.class.getSimpleName());
    static final String SELECTED = String.format("%s.Extra.Selected", PackBuilderActivity.class.getSimpleName());
    static final String PACK_ID = String.format("%s.Extra.PackId", PackBuilderActivity.class.getSimpleName());
  }
}
