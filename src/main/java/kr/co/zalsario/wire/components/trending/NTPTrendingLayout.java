/*
 * Shows a short list of trending pages for the account, loaded over the network, with a status
 * line and retry and expand/collapse buttons. onFinishInflate wires the views and starts a load.
 * loadCallback fills the adapter and starts auto-scrolling. While collapsed, a Handler runnable
 * advances the shared position every 3000 ms and scrolls to it. Expanding stops the timer and
 * enlarges the list, and collapsing restores the height and restarts it. The loading flag keeps
 * the loads from attach, inflate and retry from overlapping.
 */
package kr.co.zalsario.wire.components.trending;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.model.Page;

import org.chromium.net.NetworkChangeNotifier;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.HorizontalDivider;
import unnamed.ItemAdapter;
import unnamed.PageCallback;
import unnamed.PageItemRenderer;

public class NTPTrendingLayout extends FrameLayout {

	private final ItemAdapter adapter = new ItemAdapter();

	private RecyclerView recyclerView;
	private ImageView toggleButton;
	private LinearLayoutManager layoutManager;

	private View retryButton;
	private TextView statusText;

	/**
	 * Set true on the first non-empty result and never reset. Both the toggle and the timer do
	 * nothing until it is true.
	 */
	private boolean hasPages = false;
	public boolean expanded = false;
	/**
	 * Set just before enqueueing and cleared in both callback paths, so only one request runs at a
	 * time.
	 */
	private boolean loading = false;

	/**
	 * Index of the item to show at the top. The callback, the toggle, the runnable and
	 * scrollToNextPage all read or write it.
	 */
	private int position;

	private final PageCallback<Page[]> loadCallback = new PageCallback<Page[]>() {

		@Override
		public final void onSuccess(Response<Page[]> response) {

			loading = false;

			// The status line shows the local time of the latest successful load.
			final DateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm aa", Locale.US);
			String pattern = format.format(new Date());

			statusText.setText(pattern);

			final Page[] dataPages = response.body();

			// An empty result clears the items but leaves visibility and hasPages as they were, so
			// earlier content state stays.
			if (dataPages.length == 0) {

				adapter.clearItems();

			} else {

				adapter.setItems(dataPages);
				position = 0;
				scrollToNextPage();
				recyclerView.setVisibility(View.VISIBLE);
				hasPages = true;
				// Stopping before starting leaves only one pending tick, timed from this load.
				stopAutoScroll();
				startAutoScroll();
			}
		}

		@Override
		public final void onFailure(Call<Page[]> call, Throwable t) {

			super.onFailure(call, t);

			loading = false;

			// Online failures suggest a retry, while offline failures show the offline hint
			// through showError.
			if (NetworkChangeNotifier.isOnline()) {

				statusText.setText(R.string.hint_page_retry);

			} else {

				showError();
			}
		}
	};

	public NTPTrendingLayout(Context context, AttributeSet attrs) {

		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.layout_ntp_trending_pages, this, true);
	}

	@Override
	protected void onAttachedToWindow() {

		// Reloads each time the view is attached. The loading flag drops the call if the
		// inflate-time request is still running.
		loadPages();

		if (!expanded) startAutoScroll();

		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {

		stopAutoScroll();

		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();

		statusText = (TextView) findViewById(R.id.statusText);

		adapter.registerRenderer(new PageItemRenderer());

		recyclerView = (RecyclerView) findViewById(R.id.trendingList);
		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(true);
		recyclerView.addItemDecoration(new HorizontalDivider.HorizontalDividerBuilder(getContext())
				.setSize(R.dimen.text_divider_size)
				.setColor(R.color.text_divider_color)
				.build());

		recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {

			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
				// Once a drag starts while collapsed, the listener claims the gesture, and its
				// empty onTouchEvent ignores it, so the user cannot drag the collapsed list.
				return !expanded && rv.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING;
			}
		});

		layoutManager = new LinearLayoutManager(getContext());

		recyclerView.setLayoutManager(layoutManager);
		// Stays hidden until a non-empty result arrives.
		recyclerView.setVisibility(GONE);

		retryButton = findViewById(R.id.retryButton);
		retryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				loadPages();
			}
		});

		toggleButton = (ImageView) findViewById(R.id.toggleButton);
		toggleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// Taps do nothing until pages have loaded.
				if (!hasPages) return;

				if (expanded) {

					toggleButton.setImageResource(R.drawable.ic_collapse);

					final ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
					params.height = getResources().getDimensionPixelSize(R.dimen.ntp_page_list_height);
					recyclerView.setLayoutParams(params);

					expanded = false;
					// The list restarts from the top. The first tick, 3000 ms later, advances to
					// index 1.
					position = 0;

					startAutoScroll();

				} else {

					toggleButton.setImageResource(R.drawable.ic_expand);

					final ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
					params.height = getResources().getDimensionPixelSize(R.dimen.ntp_page_list_expand_height);
					recyclerView.setLayoutParams(params);

					expanded = true;

					stopAutoScroll();
				}
			}
		});

		loadPages();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/* Page Handling */

	private void loadPages() {

		// Bails out with no message when a request is pending or when there is no user id. Only
		// the offline case updates the status text.
		if (loading) return;

		if (!NetworkChangeNotifier.isOnline()) {

			showError();

			return;
		}

		final String accountId = WireApplication
				.getComponent()
				.preferences()
				.get(AccountPreferences.class)
				.getUserId();

		if (TextUtils.isEmpty(accountId)) return;

		loading = true;

		// Requests the first 10 pages (offset 0, empty query). The filter and category ints are
		// passed as given.
		WireApplication.getComponent().apiServices().v1Api.getPageData(
				accountId,
				"",
				0,
				10,
				32,
				1)
				.enqueue(loadCallback);
	}

	private void showError() {
		statusText.setText(R.string.hint_page_retry_offline);
	}

	private final Handler handler = new Handler();
	private final Runnable autoScrollRunnable = new Runnable() {

		@Override
		public void run() {

			if (hasPages && !expanded) {

				// Wraps around: with 10 items and position 9, the next target is 0.
				if (position + 1 < adapter.getItemCount()) {
					position++;
				} else {
					position = 0;
				}

				scrollToNextPage();
				// Reposts itself, so ticks continue until stopAutoScroll runs or the list is
				// expanded.
				startAutoScroll();
			}
		}
	};

	private void stopAutoScroll() {
		// Removes every pending post of this runnable from the handler's queue.
		handler.removeCallbacks(autoScrollRunnable);
	}

	private void startAutoScroll() {
		handler.postDelayed(autoScrollRunnable, 3000);
	}

	private void scrollToNextPage() {

		final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

		// Nothing to do when the target is already the first visible item.
		if (firstVisibleItemPosition == position) return;

		final View view = layoutManager.findViewByPosition(firstVisibleItemPosition);

		if (view != null) {

			int dividerSize = getResources().getDimensionPixelSize(R.dimen.text_divider_size);

			// Assumes every item has the same height. For example, a height of 100 px, a divider
			// of 2 px, first visible 1 and target 3 give 204 px down. Wrapping from 9 to 0 gives a
			// negative distance, which scrolls up.
			int scrollHeightForThisItem = (view.getMeasuredHeight() + dividerSize)
					* (position - firstVisibleItemPosition);

			recyclerView.smoothScrollBy(0, scrollHeightForThisItem);

		} else {

			// With no view at that position, for example before layout, it jumps straight to the
			// target without animation.
			layoutManager.scrollToPositionWithOffset(position, 0);
		}
	}
}
