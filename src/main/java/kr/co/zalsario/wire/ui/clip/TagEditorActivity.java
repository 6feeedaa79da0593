/*
 * Shows a page's tags as "#tag" chips, lets the user add, rename, delete and pick the main one,
 * and sends every change to the server. createIntent stores the page JSON in TempObjectRegistry
 * and passes its key; onCreate reads it back and builds one chip per tag. Chips in tagContainer
 * and entries in tags stay index-aligned, and selectedIndex marks the main one. Each edit calls
 * uploadTags, which sends the whole list and sets busy; saveCallback clears busy, copies the tags
 * main-first into resultTags and the local Realm copy. Back or up writes resultTags into the
 * result intent.
 */
package kr.co.zalsario.wire.ui.clip;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import junit.framework.Assert;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.base.BaseActivity;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Tag;
import kr.co.zalsario.wire.ui.widget.ClipView;
import kr.co.zalsario.wire.ui.widget.EditTextBackEvent;
import kr.co.zalsario.wire.ui.widget.state_layout.StateLayout;

import org.chromium.chrome.browser.snackbar.Snackbar;
import org.chromium.chrome.browser.snackbar.SnackbarManager;
import org.chromium.chrome.browser.widget.TintedDrawable;
import org.chromium.ui.UiUtils;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.AppComponent;
import unnamed.DialogConfig;
import unnamed.HtmlMetaUtils;
import unnamed.ImageUtils;
import unnamed.PageCallback;
import unnamed.Realm;
import unnamed.TempObjectRegistry;
import unnamed.ThumbnailUtils;

public class TagEditorActivity extends BaseActivity
        implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Keys for the launch intent and the saved-state bundle; EXTRA_PAGE holds a registry key in
     * the intent but the page JSON itself in the bundle.
     */
    private static final String EXTRA_PAGE = "TagEditorActivity.Extra.Page";
    private static final String EXTRA_MAIN_TAG = "TagEditorActivity.Extra.MainTag";
    private static final String EXTRA_TAGS = "TagEditorActivity.Extra.Tags";
    private static final String EXTRA_IS_BUSY = "TagEditorActivity.Extra.IsBusy";
    private static final String EXTRA_IS_CHANGED = "TagEditorActivity.Extra.IsChanged";
    /**
     * Result extra holding the edited page serialized with the app's Gson.
     */
    private static final String RESULT_PAGE = "TagEditorActivity.Result.Page";

    private ClipView clipView;

    /**
     * Chip views in display order; child i always shows tags.get(i), and the first child at
     * creation time gets the main style.
     */
    ViewGroup tagContainer;

    EditTextBackEvent tagInput;
    /**
     * Chip whose text is loaded into tagInput for renaming; null means the input adds a new tag.
     */
    private View editingView;
    private ScrollView scrollView;

    private StateLayout stateLayout;

    private Page page;
    /**
     * Object id of the page's first feed, used both as the API key for uploads and to find the
     * stored page in Realm.
     */
    private String pageObjectId = null;
    /**
     * True from uploadTags until the callback answers; while set, commits, deletions, chip
     * editing, back and up are ignored.
     */
    boolean busy = false;
    /**
     * Becomes true only after a successful upload; until then writeResult sets no result.
     */
    private boolean changed = false;

    // 테그 재사용.
    private TintedDrawable[] drawableCache = new TintedDrawable[2];

    /**
     * 페이지의 테그들
     */
    final List<Tag> tags = new ArrayList<>();
    /**
     * Index in tags of the main tag; the chip at the same index in tagContainer carries the
     * selected style.
     */
    int selectedIndex;
    /**
     * Tags as last confirmed by the server, main tag first; this is what back and up report, not
     * the list being edited.
     */
    private final List<Tag> resultTags = new ArrayList<>();

    /**
     * The page travels through TempObjectRegistry rather than as a large extra; the intent carries
     * only the key that store returns, which onCreate passes to retrieve.
     */
    public static Intent createIntent(Context context, @NonNull Page page) {
        final Intent intent = new Intent(context, TagEditorActivity.class);
        intent.putExtra(EXTRA_PAGE,
                TempObjectRegistry.store(WireApplication
                        .getComponent(context).gson().toJson(page)));
        return intent;
    }

    /**
     * Returns the edited page's JSON, or null when the extra is missing or empty; the caller
     * deserializes it.
     */
    @Nullable
    public static String getPageFromResult(Intent intent) {
        //noinspection ConstantConditions
        final String serializedPage = intent.getStringExtra(RESULT_PAGE);
        if (TextUtils.isEmpty(serializedPage)) {
            return null;
        }
        return serializedPage;
    }

    @Override
    protected final void injectComponent(AppComponent component) {
        // no dependencies
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key must still be present on recreation even though the page then comes from the
        // bundle, otherwise onCreate throws.
        final String serializedPage = getIntent().getStringExtra(EXTRA_PAGE);
        if (TextUtils.isEmpty(serializedPage)) {
            throw new IllegalArgumentException("null `Page UUID`");
        }

        // The registry drops the page on its first read, so a recreated screen reads its saved state.
        loadPage(savedInstanceState != null ? savedInstanceState.getString(EXTRA_PAGE, null) : (String) TempObjectRegistry.retrieve(serializedPage));

        setContentView(R.layout.clip_act_add_tag);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Only checked when assertions are enabled; the layout is expected to supply the toolbar
        // set just above.
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        clipView = (ClipView) findViewById(R.id.clip_view);
        tagContainer = (ViewGroup) findViewById(R.id.tag_container);
        tagContainer.setOnClickListener(this);

        tagInput = (EditTextBackEvent) findViewById(R.id.tag_input);
        tagInput.setOnEditorActionListener(this);
        // The back key inside the input cancels a rename in progress instead of leaving the
        // screen.
        tagInput.backListener = backListener;
        scrollView = (ScrollView) findViewById(R.id.scroll_background);
        // Lifting a finger anywhere on the background ends any rename; returning false keeps the
        // ScrollView's own scrolling working.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    setEditingTag(null, false);
                }
                return false;
            }
        });

        stateLayout = (StateLayout) findViewById(R.id.state_layout);
        findViewById(R.id.tag_send).setOnClickListener(this);

        editingView = null;

        // 테그 표시.
        final String mainTagText = Tag.getFirstTag(page.getTags());
        // Chips are built only when Tag.getFirstTag yields text; otherwise tags stays empty and
        // the help panel is shown.
        if (!TextUtils.isEmpty(mainTagText)) {
            showEmptyState(false);
            // Sorts page.getTags() in place, so the first tag after sorting becomes the first chip
            // and therefore the main one.
            Collections.sort(page.getTags());
            for (Tag tag : page.getTags()) {

                // 타입 1 테그는 표시하지 않음.
                if (tag.getType() == 1) {
                    continue;
                }

                final TextView view = createTagView(tag);
                // createTagView returns null for a tag whose normalized value is empty; such tags
                // are left out of both lists so indices stay aligned.
                if (view != null) {
                    tagContainer.addView(view);
                    tags.add(tag);
                }
            }

            // Marks tag 0 as main without uploading; if every tag was skipped, selectTag sees an
            // empty list and shows the help panel.
            selectTag(0, -1, false, false);
        } else {
            showEmptyState(true);
        }

        // 페이지 뷰 컨텐츠 그리기.
        String imageUrl;
        page.getThumbnail();
        imageUrl = ThumbnailUtils.toImageUrl(page.getThumbnail());

        // Three sources: no URL shows the placeholder, a base64 data payload is decoded off the
        // main thread, anything else is fetched by Picasso.
        if (TextUtils.isEmpty(imageUrl)) {
            clipView.iconView.setImageResource(R.drawable.clip_square_icon);
        }
        else if (ImageUtils.extractBase64Payload(imageUrl) != null) {
            // Only one decode task runs at a time, so a pending one is cancelled before a new one
            // replaces it.
            if (null != thumbnailTask && !thumbnailTask.isCancelled()) {
                thumbnailTask.cancel(true);
            }
            thumbnailTask = new ThumbnailUtils.ThumbnailLoadTask(-1, R.drawable.clip_square_icon,
                    clipView.iconView) {
                @Override
                protected void onPostExecute(Bitmap result) {
                    applyBitmap(result);
                }

                @Override
                protected void applyBitmap(Bitmap bitmap) {
                    super.applyBitmap(bitmap);
                    thumbnailTask = null;
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    // Clears the field only if it still points at this task, so a newer task
                    // started meanwhile is not forgotten.
                    if (thumbnailTask == this) thumbnailTask = null;
                }
            };
            // The thread-pool executor lets this decode run alongside other AsyncTasks instead of
            // queuing behind them on the serial default.
            thumbnailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUrl);
        }
        else {
            // Picasso resizes to the icon dimension and center-crops, showing the same placeholder
            // while loading and on error.
            getAppComponent().picasso()
                    .load(imageUrl)
                    .resizeDimen(R.dimen.clip_square_icon_size, R.dimen.clip_square_icon_size)
                    .centerCrop()
                    .placeholder(R.drawable.clip_square_icon)
                    .error(R.drawable.clip_square_icon)
                    .into(clipView.iconView, null);
        }

        clipView.bindPage(page);
        clipView.setStored(false);
        // 테그 중 하나만.
        clipView.setTags(mainTagText);
    }

    @Override
    protected void onDestroy() {
        // Cancels a decode still running so it does not set a bitmap on a destroyed view.
        if (null != thumbnailTask && !thumbnailTask.isCancelled()) {
            thumbnailTask.cancel(true);
        }
        thumbnailTask = null;
        // Drops any Picasso request still targeting the icon view of this screen.
        getAppComponent().picasso().cancelRequest(clipView.iconView);

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Hides the retry snackbar from a failed upload so it does not outlive the visible screen.
        snackbarManager.dismissSnackbars(undoController);

        super.onStop();
    }

    @Override
    protected final void onNativeLoadFailed() {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the page JSON itself, since the registry entry read in onCreate cannot be read a
        // second time.
        outState.putString(EXTRA_PAGE, getAppComponent().gson().toJson(page));
        outState.putBoolean(EXTRA_IS_BUSY, busy);
        outState.putBoolean(EXTRA_IS_CHANGED, changed);

        // The main tag is saved as its index into the saved tag array that follows.
        outState.putInt(EXTRA_MAIN_TAG, selectedIndex);
        Tag[] tagArray = new Tag[tags.size()];
        tags.toArray(tagArray);
        outState.putString(EXTRA_TAGS, getAppComponent().gson().toJson(tagArray));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Decodes the page again from the bundle, the same source onCreate used on recreation.
        loadPage(savedInstanceState.getString(EXTRA_PAGE, null));
        // Each flag falls back to its current value when the key is absent.
        busy = savedInstanceState.getBoolean(EXTRA_IS_BUSY, busy);
        changed = savedInstanceState.getBoolean(EXTRA_IS_CHANGED, changed);

        selectedIndex = savedInstanceState.getInt(EXTRA_MAIN_TAG);
        final String serializedTagList = savedInstanceState.getString(EXTRA_TAGS, null);
        if (!TextUtils.isEmpty(serializedTagList)) {
            final Tag[] deserialized = getAppComponent().gson().fromJson(serializedTagList, Tag[].class);
            // onCreate drew the saved page's tags: the chips are drawn again from the edited list.
            tags.clear();
            tagContainer.removeAllViews();
            tags.addAll(Arrays.asList(deserialized));
            for (Tag tag : tags) {
                tagContainer.addView(createTagView(tag));
            }
            // createTagView styled the first chip as main: the saved main tag takes that style.
            if (selectedIndex > 0 && selectedIndex < tags.size()) {
                AppCompatTextView firstView = (AppCompatTextView) tagContainer.getChildAt(0);
                firstView.setTextAppearance(this, R.style.BookMark_Tag);
                firstView.setCompoundDrawables(null, null, getTagDrawable(false), null);
                AppCompatTextView mainView = (AppCompatTextView) tagContainer.getChildAt(selectedIndex);
                mainView.setTextAppearance(this, R.style.BookMark_SelectedTag);
                mainView.setCompoundDrawables(null, null, getTagDrawable(true), null);
            }
            showEmptyState(tags.isEmpty());
            // oldIndex -1 means no earlier tag is demoted; this just marks the restored main tag
            // and shows it on the clip.
            selectTag(selectedIndex, -1, false, false);
        }
        // The upload in flight answers the old screen: this one sends the tags again.
        if (busy) {
            uploadTags();
        }
    }

    /**
     * Deserializes the page and records its first feed's object id; an empty string or a page
     * without a first feed throws, ending the screen's creation.
     */
    private void loadPage(@Nullable String serializedPage) {
        if (TextUtils.isEmpty(serializedPage)) {
            throw new IllegalArgumentException("null `Page` model");
        }
        page = getAppComponent().gson().fromJson(serializedPage, Page.class);
        Feed feed = page.getFeed(0);
        if (null == feed) {
            throw new RuntimeException("null `Feed` model");
        }
        pageObjectId = feed.getObjectId();
    }

    @Override
    public void onBackPressed() {
        // Leaving is blocked until the pending upload answers, so the result can reflect it.
        if (busy) {
            return;
        }
        // Reports the last uploaded state; unsent or failed edits in tags are not written back.
        writeResult(resultTags);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While busy every menu item is consumed, including up.
        if (busy) {
            return true;
        }
        if (android.R.id.home == item.getItemId()) {
            writeResult(resultTags);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Chips also register this listener, but being created in code they have no id, so no case
        // matches them.
        switch (v.getId()) {
            case R.id.tag_send:
                commitTagInput();
                break;
            case R.id.tag_container:
                setEditingTag(null, false);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's Done key commits the input exactly like the send button and consumes the
        // event.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            commitTagInput();
            return true;
        }
        return false;
    }

    /**
     * true fills the state layout with the empty-tags help content and shows it; false hides it.
     * Returns early when the layout is not bound.
     */
    private void showEmptyState(boolean value) {
        if (null == stateLayout) {
            return;
        }
        if (!value) {
            stateLayout.setVisibility(View.GONE);
            return;
        }
        DialogConfig config = new DialogConfig.DialogFactory.DialogBuilder(this)
                .setIcon(R.drawable.ic_book_available)
                .setTitle(R.string.help_tag_empty_title)
                .setDescription(R.string.help_tag_empty_message)
                .build();
        stateLayout.setContent(config);
        stateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the main mark from oldIndex (-1 for none) to newIndex: type 2 on the main tag, type 4
     * on the one demoted. isCancel means a tag was just removed, so oldIndex may now point to a
     * different tag. withUpload sends the list afterwards.
     */
    private void selectTag(int newIndex, int oldIndex, boolean withUpload, boolean isCancel) {
        if (tags.size() <= 0) {
            clipView.setTags("");
            showEmptyState(true);
            return;
        }
        if (newIndex < 0) {
            return;
        }

        // With equal indices a plain call changes nothing; after a removal of the main tag at
        // index 0, the tag that moved into slot 0 must still be promoted.
        if (oldIndex == newIndex) {
            if (!isCancel) {
                return;
            }

            Tag tag = tags.get(newIndex);
            if (null == tag) {
                return;
            }
            if (2 != tag.getType()) {
                //noinspection ConstantConditions
                tag.setType(2);
            }
            clipView.setTags(tag.getValue());
            selectedIndex = newIndex;
            return;
        }

        // Example: tags [a,b,c], main at 2, b removed: the call is (1, 2, isCancel); slot 2 no
        // longer exists and c now sits at 1, so demotion is skipped and c at index 1 is re-marked
        // main.
        if (oldIndex >= 0 && !isCancel) {
            Tag oldTag = tags.get(oldIndex);
            if (null != oldTag) {
                //noinspection ConstantConditions
                oldTag.setType(4);
            }
        }

        final Tag newTag = tags.get(newIndex);
        if (null == newTag) {
            return;
        }

        if (newTag.getType() != 2) {
            //noinspection ConstantConditions
            newTag.setType(2);
        }
        clipView.setTags(newTag.getValue());
        selectedIndex = newIndex;

        // Only a user's long-press choice uploads here; calls made on load, restore or removal
        // leave uploading to their callers.
        if (withUpload) {
            uploadTags();
        }
    }

    /**
     * Makes a chip the main tag: the chip at the current selectedIndex loses the main style and
     * drawable, the given view gains them, then selectTag promotes its tag and uploads.
     */
    private void selectMainTag(View view, int targetIndex) {
        if (targetIndex < 0) {
            return;
        }

        // Reads selectedIndex before selectTag below overwrites it, so this is the old main chip.
        if (selectedIndex >= 0 && tagContainer.getChildAt(selectedIndex) != null
                && tagContainer.getChildAt(selectedIndex) instanceof AppCompatTextView) {
            //noinspection ConstantConditions
            AppCompatTextView oldTextView = (AppCompatTextView) tagContainer.getChildAt(selectedIndex);
            oldTextView.setTextAppearance(this, R.style.BookMark_Tag);
            oldTextView.setCompoundDrawables(null, null, getTagDrawable(false), null);
        }

        if (view instanceof AppCompatTextView) {
            final AppCompatTextView selectedView = (AppCompatTextView) view;
            selectedView.setTextAppearance(this, R.style.BookMark_SelectedTag);
            selectedView.setCompoundDrawables(null, null, getTagDrawable(true), null);
        }

        selectTag(targetIndex, selectedIndex, true, false);
    }

    /**
     * Starts renaming the given chip when staredTyping is true, or stops any rename when false.
     * The previous chip loses its underline, the input receives the chip text, and editingView
     * records the new target.
     */
    private void setEditingTag(View textView, boolean staredTyping) {
        // Tapping the chip already being renamed keeps whatever was typed so far.
        if (staredTyping && editingView == textView) {
            return;
        }

        if (!(textView instanceof AppCompatTextView)) {
            // Starting a rename requires a chip view; otherwise the junit assertion throws
            // AssertionFailedError.
            Assert.assertEquals(false, staredTyping);
        }
        if (null != editingView) {
            AppCompatTextView oldInput = (AppCompatTextView) editingView;
            oldInput.setPaintFlags(oldInput.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
        }

        CharSequence text = "";
        if (staredTyping) {
            AppCompatTextView currentInput = (AppCompatTextView) textView;
            // Drops the leading '#' the chip displays: "#news" loads "news" into the input.
            text = currentInput.getText().subSequence(1, currentInput.getText().length());
            currentInput.setPaintFlags(currentInput.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        tagInput.setText(text);
        tagInput.setSelection(text.length());
        editingView = !staredTyping ? null : textView;
    }

    /**
     * Scrolls after layout and only once the keyboard is up; y of -1 scrolls to the very bottom.
     * While the keyboard is hidden it checks again every 200 ms.
     */
    private void scrollTo(final int y) {
        scrollView.post(new Runnable() {
            private final static int SCROLL_TIMEOUT = 200;
            @Override
            public void run() {
                if (UiUtils.isKeyboardShowing(getBaseContext(), tagInput)) {
                    if (-1 == y) {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    } else {
                        scrollView.smoothScrollTo(0, y);
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollTo(y);
                        }
                    }, SCROLL_TIMEOUT);
                }
            }
        });
    }

    // 상태 메시지.
    private void showMessage(final String message, final String buttonText,
                             final SnackbarManager.SnackbarController controller,
                             final Object data) {
        // A null controller gives a plain message; otherwise the controller receives the action or
        // dismissal, and data is handed back to its onAction.
        Snackbar snackbar;
        if (null == controller) {
            snackbar = Snackbar.make(message);
        }
        else {
            snackbar = Snackbar.make(message, controller, 0, -1);
        }
        if (buttonText != null) {
            snackbar.setAction(buttonText, data);
        }
        // Lets long messages wrap instead of being cut to one line.
        snackbar.mSingleLine = false;
        snackbarManager.showSnackbar(snackbar);
    }

    /**
     * Adds a new tag from the input, or renames editingView when set, then clears the input and
     * uploads the whole list.
     */
    private void commitTagInput() {
        if (busy) {
            // 등록, 수정 불가.
            return;
        }
        // The input is normalized before checks: blank text is ignored silently, and one character
        // is rejected with a message, so "a" fails while "ab" passes.
        String inputValue = HtmlMetaUtils.normalizeText(tagInput.getText().toString());
        if (TextUtils.isEmpty(inputValue)) {
            return;
        }

        if (inputValue.length() < 2) {
            // 테그 이름이 너무짧음.
            showMessage(getString(R.string.error_short_tag_message), null, null, null);
            return;
        }

        if (null != editingView) {
            // edit tag
            TextView textView = (TextView) editingView;

            // #제거.
            final String oldValue = textView.getText().toString().substring(1);

            UiUtils.hideKeyboard(tagInput);

            // The chip being renamed is the main one when it sits at selectedIndex.
            boolean isMainTag = tagContainer.getChildAt(selectedIndex) == editingView;
            // Renaming a non-main chip offers an OK action, which removeTagController turns into
            // making that chip the main tag.
            if (!isMainTag) {
                showMessage(getString(R.string.help_tag_modify_title), getString(
                        android.R.string.ok), removeTagController, editingView);
            }
            // An unchanged name just ends the rename without uploading.
            if (inputValue.equals(oldValue)) {
                setEditingTag(null, false);
                return;
            }

            // inputValue is non-empty here, so the chip always shows "#" followed by the new
            // value.
            textView.setText(!TextUtils.isEmpty(inputValue) ? String.format("#%s", inputValue) : "");

            // 업데이트.
            final int index = tagContainer.indexOfChild(editingView);
            //noinspection ConstantConditions
            tags.get(index).setValue(inputValue);
            // The clip shows only the main tag, so it needs updating only when that tag was
            // renamed.
            if (isMainTag) {
                clipView.setTags(inputValue);
            }
        }
        else {
            // new tag
            final Tag newTag = new Tag(4, inputValue);
            // New tags start as type 4, the same type selectTag gives a demoted tag; when it is
            // the first chip, createTagView styles it as main.
            final TextView newView = createTagView(newTag);
            tagContainer.addView(newView);
            tags.add(newTag);
            // The first tag ever added becomes the main one without its own upload; the upload at
            // the end covers it.
            if (tags.size() == 1) {
                showEmptyState(false);
                selectTag(0, -1, false, false);
            }

            // Scrolls to the bottom, where the new chip was appended, once the keyboard is shown.
            scrollTo(-1);
        }
        // Both paths that reach here changed the list, so the rename state is cleared and the full
        // list is sent.
        setEditingTag(null, false);
        uploadTags();
    }

    /**
     * Does nothing until an upload has succeeded; then it replaces the page's tags with the given
     * list and returns the page JSON as RESULT_OK.
     */
    private void writeResult(List<Tag> tags) {
        if (!changed) {
            return;
        }
        Tag[] tagArray = new Tag[tags.size()];
        tags.toArray(tagArray);
        page.getTags().clear();
        for (Tag tag : tagArray) {
            page.getTags().add(tag);
        }
        final Intent resultIntent = new Intent();
        resultIntent.putExtra(RESULT_PAGE, getAppComponent().gson().toJson(page));
        setResult(RESULT_OK, resultIntent);
    }

    /**
     * Builds one chip: "#value" text, the tag attached as the view tag, a close icon at the end
     * and a touch listener for delete, rename and long press. Returns null for a null tag or one
     * whose normalized value is empty.
     */
    private TextView createTagView(@Nullable Tag tag) {
        if (null == tag) {
            return null;
        }
        // # 제외.
        String value = HtmlMetaUtils.normalizeText(tag.getValue());
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        // Main style is decided by position alone: only a chip added to an empty container starts
        // as main.
        final boolean isMainTag = (0 == tagContainer.getChildCount());

        // One offset serves both the gap before the icon and the chip's side padding.
        final int tagOffset = getResources().getDimensionPixelSize(R.dimen.tag_icon_offset);
        final TintedDrawable deleteMark = getTagDrawable(isMainTag);
        final AppCompatTextView view = new AppCompatTextView(this);
        view.setTag(tag);
        view.setText(String.format("#%s", value));
        view.setCompoundDrawables(null, null, deleteMark, null);
        view.setCompoundDrawablePadding(tagOffset);
        view.setTextAppearance(this, !isMainTag ? R.style.BookMark_Tag : R.style.BookMark_SelectedTag);
        view.setPadding(tagOffset, 0, tagOffset, 0);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setMinHeight(getResources().getDimensionPixelSize(R.dimen.tag_min_height));
        view.setOnClickListener(this);
        view.setOnTouchListener(new TagIconTouchListener(view) {
            @Override
            public boolean onIconClick() {
                // Deleting is refused during an upload and while the keyboard is open.
                if (!(view instanceof AppCompatTextView) || busy) {
                    return false;
                }

                if (UiUtils.isKeyboardShowing(getBaseContext(), tagInput)) {
                    return false;
                }

                final int oldTagCount = tagContainer.getChildCount();
                // The index is looked up at tap time because earlier deletions shift every later
                // chip.
                final int index = tagContainer.indexOfChild(view);
                if (-1 == index) {
                    return false;
                }
                // Removes the chip and its tag at the same index so both lists stay aligned.
                tagContainer.removeViewAt(index);
                tags.remove(index);

                if (oldTagCount == tagContainer.getChildCount()) {
                    return false;
                }

                // reset flag.
                TagEditorActivity.this.setEditingTag(null, false);

                // Select other tag, if the tag is the main.
                if (selectedIndex == index) {
                    // When the main chip is removed, the new first chip takes the main style and
                    // selectTag(0, old, isCancel) marks it; e.g. removing main b from [a,b,c]
                    // promotes a.
                    if (tagContainer.getChildAt(0) != null
                            && tagContainer.getChildAt(0) instanceof AppCompatTextView) {
                        //noinspection ConstantConditions
                        AppCompatTextView firstView =
                                (AppCompatTextView) tagContainer.getChildAt(0);
                        firstView.setTextAppearance(TagEditorActivity.this,
                                R.style.BookMark_SelectedTag);
                        firstView.setCompoundDrawables(null, null,
                                TagEditorActivity.this.getTagDrawable(true), null);
                    }
                    selectTag(0, selectedIndex, false, true);
                }
                else if (selectedIndex > index) {
                    // if main tag is after removing.
                    TagEditorActivity.this.selectTag(Math.max(0, selectedIndex - 1),
                            selectedIndex, false, true);
                }

                // Every successful deletion sends the remaining list, whether or not the main tag
                // moved.
                uploadTags();
                // Returning false leaves the touch unconsumed, so the view still gets its normal
                // handling.
                return false;
            }

            @Override
            public boolean onTouchOutside() {
                // A tap on the chip body, away from the icon, starts renaming that chip and
                // scrolls to its position.
                if (!(view instanceof AppCompatTextView) || busy) {
                    return false;
                }
                TagEditorActivity.this.setEditingTag(view, true);
                TagEditorActivity.this.scrollTo((int) view.getY());
                return false;
            }

            @Override
            public boolean onLongPress() {
                TagEditorActivity.this.setEditingTag(null, false);
                if (!(view instanceof AppCompatTextView)) {
                    return false;
                }
                final int index = tagContainer.indexOfChild(view);
                if (-1 == index) {
                    return false;
                }

                TagEditorActivity.this.selectMainTag(view, index);

                return false;
            }
        });

        return view;
    }

    /**
     * Returns the close icon for main (index 0, tinted primary) or other chips (index 1, tinted
     * primary_dark); each is created on first use and the same instance is reused for every chip
     * of that kind.
     */
    final TintedDrawable getTagDrawable(boolean isMain) {
        final int index = !isMain ? 1 : 0;
        final int color = isMain ? R.color.primary : R.color.primary_dark;
        if (null == drawableCache[index]) {
            drawableCache[index] = ImageUtils.tintedDrawable(this, R.drawable.ic_close_18px,
                    color, false);
        }
        return drawableCache[index];
    }

    /**
     * The base64 decode task in progress, or null when none is pending.
     */
    ThumbnailUtils.ThumbnailLoadTask thumbnailTask;

    private EditTextBackEvent.BackKeyListener backListener =
            new EditTextBackEvent.BackKeyListener() {
        @Override
        public void onBackKey() {
            // 태그 입력 취소.
            setEditingTag(null, false);
        }
    };

    /**
     * Used for the snackbar after a failed upload; its action sends the current tags again.
     */
    private final SnackbarManager.SnackbarController undoController =
            new SnackbarManager.SnackbarController() {
        @Override
        public void onAction(Object actionData) {
            uploadTags();
        }

        @Override
        public void onDismissNoAction(Object actionData) {
            // do nothing...
        }
    };

    /**
     * On success, clears busy, sets changed and rebuilds resultTags main-first, then mirrors them
     * into the stored page in Realm.
     */
    private final PageCallback<Void> saveCallback = new PageCallback<Void>() {
        @Override
        public void onSuccess(Response<Void> response) {
            // Realm is opened on the main thread here, so disk reads are allowed for this block
            // and the old policy is restored in finally.
            StrictMode.ThreadPolicy threads = StrictMode.allowThreadDiskReads();
            Realm realm = null;
            try {
                // These flags and resultTags are set before the stored page is looked up, so they
                // hold even when no page is found and the method returns early.
                changed = true;
                busy = false;
                resultTags.clear();
                resultTags.addAll(tags);
                // Puts the main tag first: tags [a,b,c] with selectedIndex 2 gives [c,a,b,c], size
                // 4 ≥ 4, so index 3 is removed, leaving [c,a,b]; with selectedIndex 0, [a,a,b,c]
                // loses index 1.
                if (tags.size() != 0) {
                    resultTags.add(0, tags.get(selectedIndex));
                    if (resultTags.size() >= selectedIndex + 1 + 1) {
                        resultTags.remove(selectedIndex + 1);
                    }
                }
                // The Realm instance is closed in finally, including the early return when no
                // stored page matches.
                realm = getAppComponent().realm();
                final Page loaded = Page.findByFeedObjectId(realm, pageObjectId);
                if (null == loaded) {
                    return;
                }

                // Replaces the stored page's tags inside one write transaction.
                realm.beginTransaction();
                loaded.getTags().clear();
                loaded.getTags().addAll(resultTags);
                realm.commitTransaction();
            }
            finally {
                if (null != realm) {
                    realm.close();
                }
                StrictMode.setThreadPolicy(threads);
            }
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            super.onFailure(call, t);

            // Clears busy but leaves changed and resultTags as they were, so the result still
            // reflects the last successful upload; any earlier retry snackbar is replaced by a new
            // one.
            busy = false;
            snackbarManager.dismissSnackbars(undoController);
            snackbarManager.showSnackbar(Snackbar.make(getString(R.string.error_unknown),
                    undoController, 0, -1).setAction(getString(R.string.undo), null));
        }
    };

    /**
     * Sends the whole current list in display order, not main-first; busy stays true until
     * saveCallback answers.
     */
    final void uploadTags() {
        final Tag[] array = new Tag[tags.size()];
        tags.toArray(array);
        busy = true;
        getAppComponent().apiServices().v1Api.modifyFeedTag(pageObjectId, array).enqueue(saveCallback);
    }

    /**
     * Used by the rename snackbar; its action makes the chip passed as data the main tag.
     */
    private final SnackbarManager.SnackbarController removeTagController =
            new SnackbarManager.SnackbarController() {
        @Override
        public void onAction(Object actionData) {
            if (!(actionData instanceof View)) {
                return;
            }
            // A chip removed since the message appeared gives index -1, which selectMainTag
            // ignores.
            final int index = tagContainer.indexOfChild((View) actionData);
            TagEditorActivity.this.selectMainTag((View) actionData, index);
        }

        @Override
        public void onDismissNoAction(Object actionData) {
            // do nothing...
        }
    };

    /**
     * Touch listener for compound drawables in {@link TextView}. In case the drawable is tapped, a
     * {@link TagIconTouchListener#onIconClick()} is called back.
     */
    abstract class TagIconTouchListener implements View.OnTouchListener {

        private final int maxTaps = 5;
        private final int minTaps = 2;
        /**
         * Holding longer than this fires onLongPress unless the finger moved beyond the slop.
         */
        private final int longPressMillis = 1000;

        private Runnable longPressRunnable;
        /**
         * Touch tolerance of 5 dp, used both for movement and for widening the icon's hit area.
         */
        private int slopPx;
        private int downX;
        private int downY;
        Drawable drawable;
        private final Handler handler = new Handler();

        /**
         * Takes the end compound drawable, index 2 of getCompoundDrawables (left, top, right,
         * bottom), so the chip's icon must be set before this listener is built.
         */
        public TagIconTouchListener(TextView view) {
            longPressRunnable = new Runnable() {
                @Override
                public void run() {
                    onLongPress();
                }

            };
            Drawable[] drawables = view.getCompoundDrawables();
            if (null != drawables && drawables.length == 4) {
                this.drawable = drawables[2];
            }
            Resources resources = getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            this.slopPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics);
            this.downX = 0;
            this.downY = 0;
        }

        /**
         * True when the point lies outside a square of ±slopPx around the down point; with downX
         * 100 and slop 10, x 89 is outside and 110 is inside.
         */
        private boolean isOutsideSlop(int x, int y) {
            return x < downX - slopPx || x > downX + slopPx
                    || y < downY - slopPx || y > downY + slopPx;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // A chip without an end icon is never handled by this listener.
            if (null == drawable) {
                return false;
            }
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) motionEvent.getX();
                    downY = (int) motionEvent.getY();
                    // Schedules the long press; a move beyond the slop or an early lift cancels
                    // it.
                    handler.postDelayed(longPressRunnable, longPressMillis);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isOutsideSlop((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        handler.removeCallbacks(longPressRunnable);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isOutsideSlop((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        handler.removeCallbacks(longPressRunnable);
                        break;
                    }
                    // A press held longer than the long-press time has already fired onLongPress,
                    // so the lift does nothing more.
                    if ((motionEvent.getEventTime() - motionEvent.getDownTime()) > longPressMillis) {
                        break;
                    }
                    handler.removeCallbacks(longPressRunnable);
                    int x = (int) motionEvent.getX();
                    int y = (int) motionEvent.getY();
                    // Hit test in parent coordinates around the icon at the right edge; e.g. left
                    // 0, right 300, icon 36 wide, slop 10, right padding 12: x from 254 to 298
                    // counts as the icon.
                    Rect bounds = drawable.getBounds();

                    // 제거 버튼을 클릭한 것이 아니면
                    if (!(view.getLeft() + x >= view.getRight() - bounds.width() - slopPx
                            && view.getLeft() + x <= view.getRight() - view.getPaddingRight()
                            + slopPx
                            && view.getTop() + y >= view.getTop() - slopPx
                            && view.getTop() + y <= view.getBottom()
                            - view.getPaddingBottom() + slopPx)) {
                        return onTouchOutside();
                    }

                    return onIconClick();
            }
            return false;
        }

        /**
         * Each callback's return value becomes onTouch's return value, so false leaves the event
         * to the view's normal handling.
         */
        public abstract boolean onIconClick();
        public abstract boolean onTouchOutside();
        public abstract boolean onLongPress();
    }
}
