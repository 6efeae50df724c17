/*
 * A screen of reward ads that loads its list on background threads, then filters, sorts and shows
 * it in a list with an optional filter header. Loading runs in two passes. When no user id is
 * known yet, a worker checks install conditions and reloadHandler re-enters loadAdList after
 * reading the id. Then one-time confirm and close popups gate the load, and a worker fills adList
 * and wakes applyAdList through listHandler. Tapping an item clones it on a worker, loads its
 * image and returns through detailHandler to attach a detail view. Every handler holds the view
 * weakly and does nothing once the view is collected.
 */
package com.tnkfactory.ad.reward;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tnkfactory.ad.AdListType;
import com.tnkfactory.ad.AdWallActivity;
import com.tnkfactory.ad.TnkLayout;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;

/**
 * Item taps and long presses reach this class because setListAdapter registers it with the
 * adapter, and the row's position is read back from each clicked view's tag.
 */
@SuppressLint("ViewConstructor")
public class AdWallView extends AdPopupBase implements View.OnClickListener, View.OnLongClickListener, AbsListView.OnScrollListener {
	public final TnkAdWallLayout layout;
	public final TnkAdItemLayout iconLayout;
	public final TnkAdItemLayout feedLayout;
	public final TnkAdDetailLayout detailLayout;
	/**
	 * Always IMAGE_NONE, and passed to AdItemList.loadList on every load.
	 */
	public final int imageType;
	public AdListAdapter adapter;
	
	/**
	 * When true, the inflated root is sized by computeSizes and centered over a translucent
	 * background, and the back key removes the whole view.
	 */
	public final boolean popupStyle;
	/**
	 * Screen size read once in initViews, then reused for popup sizing and for building the
	 * confirm, close and filter popups.
	 */
	public int screenWidth = 0;
	public int screenHeight = 0;
	/**
	 * Chosen in initViews from the layout's tablet and orientation settings; in popup style
	 * computeSizes overrides it.
	 */
	public int numColumns = 1;
	
	/**
	 * Id of an ad whose detail opens by itself after the next list is applied; applyAdList resets
	 * it to 0, so it fires at most once.
	 */
	public long popupAppId = 0;
	/**
	 * Written by a loader thread and read on the main thread only after listHandler delivers its
	 * message; null until the first load finishes.
	 */
	public AdItemList adList = null;
	public FilterHeader filterHeader;

	public Activity activity = null;
	/**
	 * Each flag stops its popup from being added twice and tells onConfigurationChanged whether a
	 * popup must be rebuilt for the new orientation.
	 */
	public boolean confirmShowing = false;
	public ConfirmPopup confirmPopup = null;
	public boolean closePopupShowing = false;
	public ClosePopup closePopup = null;
	public FilterPopup filterPopup = null;
	/**
	 * Set by show() when state is not 1, and cleared by the next visible-window callback that
	 * would otherwise call updateAdList.
	 */
	public boolean skipNextReload = false;

	public AdListType listType = AdListType.ALL;
	/**
	 * While null, loadAdList takes the install-condition path instead of loading ads.
	 */
	public String userId = null;

	/**
	 * Handlers built without a Looper bind to the thread that constructs this view, so the view
	 * must be built on a thread with a looper for worker results to land there.
	 */
	public final Handler listHandler = new ListHandler(this);
	public static class ListHandler extends Handler {
		public final WeakReference<AdWallView> owner;

		public ListHandler(AdWallView view) {
			owner = new WeakReference<AdWallView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			AdWallView view = owner.get();
			if (view != null) view.applyAdList();
		}
	}

	/**
	 * Fired by the install-condition worker in loadAdList and continues with loadWithUserId.
	 */
	public final Handler reloadHandler = new ReloadHandler(this);
	public static class ReloadHandler extends Handler {
		public final WeakReference<AdWallView> owner;

		public ReloadHandler(AdWallView view) {
			owner = new WeakReference<AdWallView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			AdWallView view = owner.get();
			if (view != null) view.loadWithUserId();
		}
	}

	/**
	 * Expects an optional "aditem" parcelable in the message data, the same key downloadItem uses.
	 */
	public final Handler errorHandler = new ErrorHandler(this);
	public static class ErrorHandler extends Handler {
		public final WeakReference<AdWallView> owner;

		public ErrorHandler(AdWallView view) {
			owner = new WeakReference<AdWallView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			AdWallView view = owner.get();
			if (view != null) view.showLoadError(msg);
		}
	}

	/**
	 * Carries the cloned item, with its image loaded, from downloadItem back to the main thread.
	 */
	public final Handler detailHandler = new DetailHandler(this);
	public static class DetailHandler extends Handler {
		public final WeakReference<AdWallView> owner;

		public DetailHandler(AdWallView view) {
			owner = new WeakReference<AdWallView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			AdWallView view = owner.get();
			if (view != null) view.showDetailFromMessage(msg);
		}
	}

	/**
	 * The call order matters: initViews inflates the root and sets numColumns, initListMetrics
	 * needs the inflated list, and setListAdapter needs both. The id also keys the list style
	 * saved in AdWallPrefs.
	 */
	public AdWallView(Activity activity, TnkLayout layout, boolean popupStyle, AdListType listType, int id) {
		super(activity);
		
		this.layout = layout.adwall;
		this.iconLayout = this.layout.itemIcon;
		this.feedLayout = this.layout.itemFeed;
		this.detailLayout = this.layout.detail;
		this.imageType = TnkLayout.IMAGE_NONE;
		this.popupStyle = popupStyle;
		this.listType = listType;
		this.setId(id);
		
		initViews(activity);
		initListMetrics();
		setListAdapter(activity);
	}

	/**
	 * Sets the column count and root size, inflates the layout, adds the filter header and wires
	 * the title, help, filter, style and close controls, each only if the layout has it.
	 */
	private void initViews(Activity activity) {
		// ScreenSize
		int info[] = ViewUtils.getScreenInfo(activity);
		this.screenWidth = info[0];
		this.screenHeight = info[1];
		int orientation = info[2];

		if (ViewUtils.isTablet(activity)) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				numColumns = layout.numColumnsPortraitTablet;
			} else {
				numColumns = layout.numColumnsLandscapeTablet;
			}
		} else {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				numColumns = layout.numColumnsPortrait;
			} else {
				numColumns = layout.numColumnsLandscape;
			}
		}
		
		// LayoutParams
		RelativeLayout.LayoutParams lp = null;
		// For a 1920x1080 landscape phone the popup gets 1584x1057 with 2 columns; see
		// computeSizes for the arithmetic.
		if (popupStyle) {
			float ratio = SdkHolder.getInstance(context).getSettings().ratio;
			boolean tabletRatio = SdkHolder.getInstance(context).getSettings().tablet;
			int[] sizes = computeSizes(screenHeight, screenWidth, ratio, tabletRatio);
			int w = sizes[0];
			int h = sizes[1];
			this.numColumns = sizes[2];
			// semi-transparent black
			this.setBackgroundColor(0x80000000);
			lp = new RelativeLayout.LayoutParams(w, h);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		} else {
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout params are set by hand before the view is
		// added.
		View root = inflater.inflate(layout.layout, null);
		root.setLayoutParams(lp);
		this.addView(root);
		
		// The header is added here, before setListAdapter assigns the adapter, which older
		// ListView versions require for header views.
		filterHeader = FilterHeader.create(activity, layout.header, listType);
		if (filterHeader != null) {
			ListView list = getListView();
			if (list != null) {
				list.addHeaderView(filterHeader);
			}
		}
		
		// Customize
		TextView title = getTitleView();
		if (title != null) {
			StringTable strings = StringTable.get();
			title.setText(strings.title);
			title.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					return showReloadDialog(v);
				}
			});
		}
		
		Button btnHelp = getHelpButton();
		if (btnHelp != null) {
        	btnHelp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showPlaceholderView();
				}
			});
		}
		
		Button btnFilter = getFilterButton();
		if (btnFilter != null) {
			btnFilter.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					createFilterPopup(getResources().getConfiguration().orientation);
				}
			});
			// INVISIBLE rather than GONE, so the button still takes its space in the CPS list.
			if (listType == AdListType.CPS) {
				btnFilter.setVisibility(View.INVISIBLE);
			} else {
				btnFilter.setVisibility(View.VISIBLE);
			}
		}

		Button btnStyle = getListStyleButton();
		if (btnStyle != null) {
			btnStyle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					styleButtonClick();
				}
			});
		}
		
		Button btnClose = getCloseButton();
		if (btnClose != null) {
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeReason = 0;
					removeFromParent(true);
				}
			});
		}
	}	

	/**
	 * 메시지가 있으면 보여주고 목록을 갱신한다.
	 */
	private void showLoadError(Message msg) {
		hideProgress();
		AdItem adItem = null;
		if (msg.getData() != null) {
			adItem = msg.getData().getParcelable("aditem");
		}
		if (adItem != null) {
			String message = adItem.getMessage();
			if (message != null) {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		}
		adapter.notifyDataChanged();
	}

	/**
	 * ad 상세 화면을 불러와서 보여 줌.
	 */
	private void openItem(AdItem adItem) {
		downloadItem(adItem);
	}

	public void setPopupAppId(long appId) {
		popupAppId = appId;
	}

	public void setTitle(String title) {
		TextView titleView = getTitleView();
		if (titleView != null) titleView.setText(title);
	}
	
	private TextView getTitleView() {
		return (TextView) findViewById(layout.idTitle);		
	}

	public AdListType getAdListType() {
		return listType;
	}

	/**
	 * Style 1 selects the feed row layout and any other value the icon layout, and the choice is
	 * saved under this view's id. A divider height of 0 leaves the list's current divider
	 * unchanged.
	 */
	private void setAdWallStyle(int style) {
		int bgListStyle = 0;
		int listDividerHeight = 0;
		if (style == 1) {
			adapter.setItemLayout(feedLayout);
			AdWallPrefs.setStyle(context, getId(), 1);
			bgListStyle = layout.bgListStyleIcon;
			listDividerHeight = layout.listDividerHeightFeed;
		} else {
			adapter.setItemLayout(iconLayout);
			AdWallPrefs.setStyle(context, getId(), 0);
			bgListStyle = layout.bgListStyleFeed;
			listDividerHeight = layout.listDividerHeightIcon;
		}
		
		Button listStyle = getListStyleButton();
		if (listStyle != null) {
			listStyle.setBackgroundResource(bgListStyle);
		}
		
		ListView list = getListView();
		if (list != null && listDividerHeight > 0) {
			list.setDividerHeight(listDividerHeight);
		}
	}

	/**
	 * Sorts adList in place, then copies the matching items into a new list that becomes the
	 * adapter's data and the source of the header's point total.
	 */
	private void setFilterAdList(AdItemList list) {
		
		if (list.serverSorted) {
			list.sortItems(list);
		} else {
			// Descending by point, e.g. points 10, 50, 30 become 50, 30, 10; equal points keep
			// their order because Collections.sort is stable.
			Collections.sort(list, new Comparator() {
				public int compare(Object a, Object b) {
					AdItem adItemA = (AdItem) a;
					AdItem adItemB = (AdItem) b;
					long pointA = adItemA.getPoint();
					long pointB = adItemB.getPoint();
					if (pointA > pointB)
						return -1;
					else if (pointA == pointB)
						return 0;
					else
						return 1;
				}
			});
		}
		
		// Type 1 items pass when includeType1 is set. Type 4 items pass only with a non-null
		// campaign code whose own include flag is set. Any other item is dropped. The code checks
		// are exclusive string matches, so an item is added at most once.
		AdItemList sorted = new AdItemList();
		for (AdItem item : list) {
			if (list.includeType1 && item.getType() == 1) {
				sorted.addItem(item);
			}
			if (list.includeType4 && item.getType() == 4 && item.campaignCode != null) {
				if (list.includeCode005 && item.campaignCode.equals("005")) {
					sorted.addItem(item);
				}
				if (list.includeCode006 && item.campaignCode.equals("006")) {
					sorted.addItem(item);
				}
				if (list.includeCode001 && item.campaignCode.equals("001")) {
					sorted.addItem(item);
				}
				if (list.includeCode007 && item.campaignCode.equals("007")) {
					sorted.addItem(item);
				}
				if (list.includeCode003 && item.campaignCode.equals("003")) {
					sorted.addItem(item);
				}
			}
			
		}
		
		adapter.setItems(sorted);
		setPointAmount(sorted);
	}
	
	/**
	 * Sums the points in a long, e.g. items worth 100, 200 and 0 give 300; with no header the
	 * total is computed and discarded.
	 */
	private void setPointAmount(AdItemList list) {
		long amount = 0;
		for (AdItem item : list) {
			amount += item.getPoint();
		}
		if (filterHeader != null) {
			filterHeader.setPointAmount(amount);
		}
	}
	
	public Button getCloseButton() {
		return (Button) findViewById(layout.idClose);		
	}
	/**
	 * 여기서는 아무것도 하지 않는다.
	 */
	@Override
	public void onDismiss() {
	}

	/**
	 * Focus is taken so onKeyDown receives the back key, and the load uses the stored activity,
	 * which may still be null.
	 */
	@Override
	public void onShow() {
		setFocusableInTouchMode(true);
		setFocusable(true);
		requestFocus();
		
		loadAdList(activity);
	}

	/**
	 * 이미지 로딩과 작업을 멈춘다.
	 */
	@Override
	public void onHide() {
		if (adapter != null) {
			adapter.pauseImages();
			adapter.pauseTasks();
		}
	}

	public int getAdWallStyle() {
		return AdWallPrefs.getStyle(context, getId());
	}

	/**
	 * userId가 없으면 먼저 가져온 뒤 ad 목록을 불러온다.
	 */
	public void loadAdList() {
		loadAdList(null);
	}
	/**
	 * First pass, when userId is null: the worker checks install conditions and reloadHandler
	 * calls loadWithUserId, which reads the id and calls back here. In that pass the activity
	 * argument is not kept. Second pass: the gates below, then the list load.
	 */
	public void loadAdList(Activity activity) {
		if (userId == null) {
			new Thread() {
				@Override
				public void run() {
					SdkHolder.getInstance(AdWallView.this.context).getAdService().meetsInstallConditions(
							AdWallView.this.context, SdkHolder.getInstance(AdWallView.this.context).getSettings());
					reloadHandler.sendEmptyMessage(0);
				}
			}.start();
		} else {
			// Each gate returns without loading; the popup's accept button calls loadAdList again,
			// so loading resumes once both are confirmed.
			if (!AdWallPrefs.isConfirmed(context)) {
				showConfirmPopup(getResources().getConfiguration().orientation);
				return;
			}
			if (!AdWallPrefs.isCloseConfirmed(context)) {
				showClosePopup(getResources().getConfiguration().orientation);
				return;
			}
			
			showProgress(context);
			// A null argument keeps the previously stored activity.
			if (activity != null) this.activity = activity;
			new Thread() {
				@Override
				public void run() {
					// adList is replaced off the main thread; it is read only after listHandler
					// runs applyAdList.
					adList = AdItemList.loadList(AdWallView.this.context, listType.getValue(), imageType);
					listHandler.sendEmptyMessage(0);
				}
			}.start();
		}
	}

	public Button getFilterButton() {
		return (Button) findViewById(layout.idFilter);
	}

	private Button getHelpButton() {
		return (Button) findViewById(layout.idHelpdesk);		
	}

	private Button getListStyleButton() {
		return (Button) findViewById(layout.idListStyle);
	}

	private ListView getListView() {
		return (ListView) findViewById(layout.idList);
	}

	/**
	 * The adapter stores the row position as the view's tag; items with id 0 take no action on
	 * tap.
	 */
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		AdItem adItem = (AdItem) adapter.getItem(position);
		if (adItem == null) return;
		
		if (adItem.getId() != 0) {
			openItem(adItem);
		}
	}

	/**
	 * Returns false for a missing item or an item with id 0, so the press is not consumed.
	 * Otherwise it shows hide, reset and cancel choices and consumes the press.
	 */
	public boolean onLongClick(View v) {
		int position = (Integer) v.getTag();
		AdItem adItem = (AdItem) adapter.getItem(position);
		if (adItem == null)
			return false;
		if (adItem.getId() == 0) {
			return false;
		}
		StringTable strings = StringTable.get();
		// MessageFormat places the item name into the first argument slot of the hide message.
		String message = new MessageFormat(strings.hideMessage).format(new Object[] { adItem.getName() });
		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		builder.setMessage(message);
		// withTarget returns the listener itself after capturing the context and item id, so the
		// values travel with this one dialog.
		builder.setPositiveButton(strings.hideText, new DialogInterface.OnClickListener() {

			private Context context = null;
			private long itemId = 0;

			public DialogInterface.OnClickListener withTarget(Context context, long itemId) {
				this.context = context;
				this.itemId = itemId;
				return this;
			}

			public void onClick(DialogInterface dialog, int which) {
				// The hide is only recorded in prefs and the adapter is refreshed, with no reload.
				AdWallPrefs.hideItem(context, itemId);
				adapter.notifyDataChanged();
			}

		}.withTarget(v.getContext(), adItem.getId()));
		builder.setNeutralButton(strings.resetText, new DialogInterface.OnClickListener() {

			private Context context = null;

			public DialogInterface.OnClickListener withContext(Context context) {
				this.context = context;
				return this;
			}

			public void onClick(DialogInterface dialog, int which) {
				// Clears the cache and reloads, the same action as the title's long-press dialog.
				AdWallPrefs.clearCache(context);
				loadAdList(activity);
			}
		}.withContext(v.getContext()));
		builder.setNegativeButton(strings.cancelText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// do nothing..
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_FLING) {
			if (adapter != null) {
				adapter.pauseImages();
				adapter.pauseTasks();
			}
		} else {
			if (adapter != null) {
				adapter.resumeImages();
				adapter.resumeTasks();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onWindowVisibilityChanged(int)
	 */
	@Override
	public void onWindowVisibilityChanged(int visibility) {
		if (visibility == View.VISIBLE) {
			boolean reload = AdWallPrefs.shouldReload(getContext());
			long lastReload = AdWallPrefs.getLastLoadTime(getContext());
			// A reload runs when prefs ask for one or the last load is over 300000 ms (5 minutes)
			// old. For example, a load 200 seconds ago with no flag leads to updateAdList.
			// skipNextReload is consumed only on that branch.
			if (reload || System.currentTimeMillis() - lastReload > 300000) {
				loadAdList();
			} else {
				if (skipNextReload) {
					skipNextReload = false;
					return;
				}
				updateAdList();
			}
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		ScreenSize.viewWidth = w;
		ScreenSize.viewHeight = h;
	}

	/**
	 * The popups are built for one orientation, so a showing popup is detached, cleared and
	 * rebuilt for the new orientation, but only if its choice is still unconfirmed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (confirmShowing && confirmPopup != null) {
			// Removal fails with IllegalArgumentException when the popup is not attached to that
			// parent or window; the popup state is reset anyway.
			try {
				if (getContainerView() != null) {
					getContainerView().removeView(confirmPopup);
				} else {
					((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(confirmPopup);
				}
			} catch (IllegalArgumentException e) {
				// not attached
			}
			confirmPopup.removeAllViews();
			confirmPopup = null;
			confirmShowing = false;
			if (!AdWallPrefs.isConfirmed(context)) {
				showConfirmPopup(newConfig.orientation);
			}
		}
		if (closePopupShowing && closePopup != null) {
			try {
				if (getContainerView() != null) {
					getContainerView().removeView(closePopup);
				} else {
					((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(closePopup);
				}
			} catch (IllegalArgumentException e) {
				// not attached
			}
			closePopup.removeAllViews();
			closePopup = null;
			closePopupShowing = false;
			if (!AdWallPrefs.isCloseConfirmed(context)) {
				showClosePopup(newConfig.orientation);
			}
		}
	}

	/**
	 * The back key first closes the detail view found in the parent under the id 96 and is
	 * consumed. In popup style it then removes this view. Otherwise it returns false so other
	 * handlers receive the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& getParent() != null && getParent() instanceof ViewGroup) {
			AdDetailView detailView = (AdDetailView) ViewFactory.findChildView((ViewGroup) getParent(), 96);
			if (detailView != null) {
				detailView.removeFromParent();
				return true;
			}
			if (popupStyle) {
				removeFromParent();
				return true;
			}
		}
		return false;
	}

	@Override
	public void show(Activity activity) {
		// Any state other than 1 makes the next visible-window callback skip its update, unless
		// that callback reloads anyway.
		if (state != 1) {
			skipNextReload = true;
		} else {
			skipNextReload = false;
		}
		if (activity != null) this.activity = activity;
		super.show(activity);
	}

	public void showFilterPopup() {
		createFilterPopup(getResources().getConfiguration().orientation);
	}

	/**
	 * Flips between styles 0 and 1 based on the saved value, re-filters the current list, then
	 * re-sets the adapter so the rows are rebuilt with the new item layout.
	 */
	public void styleButtonClick() {
		setAdWallStyle(AdWallPrefs.getStyle(context, getId()) == 1 ? 0 : 1);
		if (adList != null) {
			setFilterAdList(adList);
		}
		ListView list = getListView();
		if (list != null) {
			list.setAdapter(adapter);
			list.invalidate();
		}
	}

	/**
	 * Width and height are recorded once, at the first global layout, and the listener then
	 * removes itself. The divider height and footer count are read at once, before layout.
	 */
	private void initListMetrics() {
		final ListView list = getListView();
		if (list == null) return;
		
		list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override		
			public void onGlobalLayout() {
				ScreenSize.listWidth = list.getWidth();
				ScreenSize.listHeight = list.getHeight();
				list.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
			}
		});
		
		ScreenSize.dividerHeight = list.getDividerHeight();
		ScreenSize.footerCount = list.getFooterViewsCount();
	}
	
	/**
	 * Style 0 selects the icon layout and any other value the feed layout. setAdWallStyle then
	 * applies that same choice and saves it. The adapter is created even when the layout has no
	 * list.
	 */
	private void setListAdapter(Activity activity) {
		int style = AdWallPrefs.getStyle(activity, getId());
    	TnkAdItemLayout itemLayout = (style == 0 ? layout.itemIcon : layout.itemFeed);
		adapter = new AdListAdapter(activity, numColumns, itemLayout);

		adapter.setClickListener(this);
		adapter.setLongClickListener(this);

		setAdWallStyle(style);
		
		ListView list = getListView();
		if (list == null) return;
		
		list.setAdapter(adapter);
	}
	
	/**
	 * 상세 정보를 불러와서 보여줌
	 */
	private void downloadItem(AdItem item) {
		showProgress(context);
		new Thread() {
			@Override
			public void run() {
				try {
					AdItem cloneItem = (AdItem) item.clone();
					
					cloneItem.loadImage(AdWallView.this.context, detailLayout.imgType);
					
					Message msg = detailHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putParcelable("aditem", cloneItem);
					msg.setData(data);
					detailHandler.sendMessage(msg);
				} catch (CloneNotSupportedException e) {
				}
			}
		}.start();
	}
	
	private void showDetailFromMessage(Message msg) {
		hideProgress();
		AdItem adItem = msg.getData().getParcelable("aditem");
		showDetail(adItem);
	}

	/**
	 * An item carrying a message only shows the message and refreshes the list. Otherwise the
	 * detail view attaches, in order, to the container view, the stored activity's content, the
	 * context activity's content, or this view's parent.
	 */
	private void showDetail(AdItem adItem) {
		String message = adItem.getMessage();
		// 메시지가 있으면 보여주고 리턴.
		if (message != null) {
			ViewUtils.showMessage(context, message);
			adapter.notifyDataChanged();
			return;
		}
		
		ViewGroup root;
		AdDetailView detailView = AdDetailView.create(context, adItem, detailLayout); 
		detailView.setParentLayout(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		if (getContainerView() != null) {
			root = getContainerView();
			root.addView(detailView, params);
		} else {
			if (this.activity != null) {
				this.activity.addContentView(detailView, params);
			} else if (context instanceof Activity) {
				((Activity) context).addContentView(detailView, params);
			} else {
				root = (ViewGroup) getParent();
				root.addView(detailView, params);
			}
		}
		// Focus goes to the detail view so it can receive keys while it covers the list.
		detailView.setFocusableInTouchMode(true);
		detailView.setFocusable(true);
		detailView.requestFocus();
	}
	
	/**
	 * The placeholder's size stays 0x0 unless the help-desk popup style is set, and it is added
	 * only when this view's parent is a ViewGroup.
	 */
	private void showPlaceholderView() {
		int width = 0, height = 0;
		if (layout.isHelpDeskPopupStyle) {
			float ratio = SdkHolder.getInstance(context).getSettings().ratio;
			boolean tabletRatio = SdkHolder.getInstance(context).getSettings().tablet;
			int[] sizes = computeSizes(screenHeight, screenWidth, ratio, tabletRatio);
			width = sizes[0];
			height = sizes[1];
		}
		
		AdPlaceholderView placeholderView = new AdPlaceholderView(context, width, height);
		if (getParent() != null && getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).addView(placeholderView);
		}
	}
	
	public static void removeCurrentDetailView(Activity activity) {
		AdDetailView detail = getCurrentDetailView(activity);
		if (detail != null)
			detail.removeFromParent();
	}
	
	/**
	 * Looks up the detail view by the same id 96 that onKeyDown searches for.
	 */
	public static AdDetailView getCurrentDetailView(Activity activity) {
		return (AdDetailView) ViewFactory.findView(activity, 96);
	}

	/**
	 * 팝업 크기와 칼럼 수 계산: [0] 너비, [1] 높이, [2] 칼럼 수
	 */
	private int[] computeSizes(float height, float width, float ratio, boolean tabletRatio) {
		// Landscape gives 2 columns, or 3 on tablets; portrait gives 1, or 2 on tablets. The
		// height is derived from the already scaled width, not from the screen height. For
		// example, a 1080x1920 portrait phone gives width 1080*0.949 = 1024.92, rounded to 1025,
		// and height 1024.92*1.7 = 1742.364, rounded to 1742.
		int[] sizes = new int[20];
		
		int numColumns;
		if (width > height) {
			numColumns = (tabletRatio ? 3 : 2); 
		} else {
			numColumns = (tabletRatio ? 2 : 1);
		}
		sizes[2] = numColumns;
				

		if (width > height) {
			if (tabletRatio) {
				width = width * 0.895F;
				height = width * 0.647F;
			} else {
				width = width * 0.825F;
				height = width * 0.667F;
			}
		} else {
			if (tabletRatio) {
				width = width * 0.909F;
				height = width * 1.4F;
			} else {
				width = width * 0.949F;
				height = width * 1.7F;
			}
		}

		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 1056.528 becomes 1057.
		sizes[0] = (int) (width + 0.5f);
		sizes[1] = (int) (height + 0.5f);

		return sizes;
	}	
	/**
	 * Shown only for an Activity context. If a container view exists the popup is added to it;
	 * otherwise getInstance shows it for the activity, and WindowManager removes it later.
	 */
	private void showConfirmPopup(int orientation) {
		if (confirmShowing)
			return;

		if (context == null)
			return;
		if (!(context instanceof Activity))
			return;

		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		confirmPopup = new ConfirmPopup((Activity) this.context, screenWidth, screenHeight, orientation);
		confirmPopup.setCancelOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdWallPrefs.setConfirmCheck(context, false);
				if (getContainerView() != null) {
					getContainerView().removeView(confirmPopup);
				} else {
					wm.removeView(confirmPopup);
				}
				confirmPopup.removeAllViews();
				confirmPopup = null;
				confirmShowing = false;
				
				// Cancel reports close reason 3 to the callback. The activity is finished only
				// when its class name equals AdWallActivity exactly, so subclasses stay open.
				closeReason = 3;
				if (callback != null) {
					callback.onClose(closeReason);
				}
				
				if (context.getClass().getName().equals(AdWallActivity.class.getName())) {
					((Activity) context).finish();
				}
			}
		});

		confirmPopup.setConfirmOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming saves the check and restarts loadAdList, which then passes this gate.
				AdWallPrefs.setConfirmCheck(context, true);
				if (getContainerView() != null) {
					getContainerView().removeView(confirmPopup);
				} else {
					wm.removeView(confirmPopup);
				}
				confirmPopup.removeAllViews();
				confirmPopup = null;
				confirmShowing = false;
				
				loadAdList((Activity) context);				
			}
		});

		if (getContainerView() != null) {
			getContainerView().addView(confirmPopup);
		} else {
			confirmPopup.getInstance((Activity) context);
		}
		confirmShowing = true;
	}
	
	/**
	 * Same attach and detach pattern as the confirm popup, but with a single button that records
	 * the confirmation and resumes loading.
	 */
	private void showClosePopup(int orientation) {
		if (closePopupShowing)
			return;

		if (context == null) return;
		if (!(context instanceof Activity)) return;

		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		closePopup = new ClosePopup((Activity) this.context, screenWidth, screenHeight, orientation);
		closePopup.setCloseOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AdWallPrefs.setCloseConfirmed(context, true);
				if (getContainerView() != null) {
					getContainerView().removeView(closePopup);
				} else {
					wm.removeView(closePopup);
				}
				closePopup.removeAllViews();
				closePopup = null;
				closePopupShowing = false;
				loadAdList((Activity) context);				
			}
		});

		if (getContainerView() != null) {
			getContainerView().addView(closePopup);
		} else {
			closePopup.getInstance((Activity) context);
		}
		closePopupShowing = true;
	}
	
	/**
	 * The popup gets the current adList, which may still be null, and the list type. Confirming
	 * detaches it and re-filters with whatever include flags adList now holds, while cancel only
	 * detaches it.
	 */
	private void createFilterPopup(int orientation) {
		if (context == null) return;
		if (!(context instanceof Activity)) return;

		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		filterPopup = new FilterPopup((Activity) context, screenWidth, screenHeight, orientation, adList, listType);
		
		filterPopup.setCancelOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getContainerView() != null) {
					getContainerView().removeView(filterPopup);
				} else {
					wm.removeView(filterPopup);
				}
				removeView(filterPopup);
			}
		});
		
		filterPopup.setConfirmOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getContainerView() != null) {
					getContainerView().removeView(filterPopup);
				} else {
					wm.removeView(filterPopup);
				}
				removeView(filterPopup);
				setFilterAdList(adList);
			}
		});

		if (getContainerView() != null) {
			getContainerView().addView(filterPopup);
		} else {
			if (context instanceof Activity) {
				filterPopup.getInstance((Activity) context);
			}
		}
	}
	
	/**
	 * Without a list this runs a full load. Otherwise it re-filters the cached list and updates
	 * the empty sign with no network call.
	 */
	public void updateAdList() {
		if (adList == null) {
			loadAdList();
		} else {
			if (adapter != null) adapter.notifyDataChanged();
			setFilterAdList(adList);
			updateEmptyView();
		}
	}
	
// Filter 부분	
	
	private void bindFilterToggles() {
		// Bound only for CPS lists with a header, and re-bound on each applyAdList. The listeners
		// read the adList field each time, so they always act on the latest list.
		if (filterHeader == null || listType != AdListType.CPS) return;
		
		final ToggleButton btnSort = filterHeader.getSortToggle();
		final ToggleButton btnAll = filterHeader.getAllToggle();
		final ToggleButton btnRecommend = filterHeader.getToggle005();
		final ToggleButton btnDownload = filterHeader.getToggle006();
		final ToggleButton btnDiscountGift = filterHeader.getToggle001();
		final ToggleButton btnStarDownload = filterHeader.getToggle007();
		final ToggleButton btnEventRegister = filterHeader.getToggle003();
		
		if (btnSort != null) {
			btnSort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The sort toggle switches between the list's own sortItems order and the
					// descending point order in setFilterAdList.
					adList.serverSorted = isChecked;
					setFilterAdList(adList);
				}
			});
		}

		if (btnAll != null) {
			btnAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The code toggles act like radio buttons: checking one sets only its own
					// include flags, unchecks the rest and re-filters. uncheckToggles fires the
					// others' listeners with false; since this toggle is already checked,
					// anyToggleChecked is true and they stay off.
					if (isChecked) {
						adList.includeCode005 = true;
						adList.includeCode006 = true;
						adList.includeCode001 = true;
						adList.includeCode007 = true;
						adList.includeCode003 = true;
						btnAll.setTextColor(layout.header.tcFilterCheck);
						uncheckToggles(btnRecommend, btnDownload, btnDiscountGift, btnStarDownload, btnEventRegister);
						setFilterAdList(adList);
					} else {
						// Unchecking the only checked toggle is undone at once, so exactly one
						// filter stays selected.
						if (!anyToggleChecked(btnRecommend, btnDownload, btnDiscountGift, btnStarDownload, btnEventRegister)){
							buttonView.setChecked(true);
						}
					}
				}
			});
		}
		
		if (btnRecommend != null) {
			btnRecommend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						adList.includeCode005 = true;
						adList.includeCode006 = false;
						adList.includeCode001 = false;
						adList.includeCode007 = false;
						adList.includeCode003 = false;
						btnRecommend.setTextColor(layout.header.tcFilterCheck);
						uncheckToggles(btnAll, btnDownload, btnDiscountGift, btnStarDownload, btnEventRegister);
						setFilterAdList(adList);
					} else {
						if (!anyToggleChecked(btnAll, btnDownload, btnDiscountGift, btnStarDownload, btnEventRegister)){
							buttonView.setChecked(true);
						}
					}
				}
			});
		}

		if (btnDownload != null) {
			btnDownload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						adList.includeCode005 = false;
						adList.includeCode006 = true;
						adList.includeCode001 = false;
						adList.includeCode007 = false;
						adList.includeCode003 = false;
						btnDownload.setTextColor(layout.header.tcFilterCheck);
						uncheckToggles(btnAll, btnRecommend, btnDiscountGift, btnStarDownload, btnEventRegister);
						setFilterAdList(adList);
					} else {
						if (!anyToggleChecked(btnAll, btnRecommend, btnDiscountGift, btnStarDownload, btnEventRegister)){
							buttonView.setChecked(true);
						}
					}
				}
			});
		}

		if (btnDiscountGift != null) {
			btnDiscountGift.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						adList.includeCode005 = false;
						adList.includeCode006 = false;
						adList.includeCode001 = true;
						adList.includeCode007 = false;
						adList.includeCode003 = false;
						btnDiscountGift.setTextColor(layout.header.tcFilterCheck);
						uncheckToggles(btnAll, btnRecommend, btnDownload, btnStarDownload, btnEventRegister);
						setFilterAdList(adList);
					} else {
						if (!anyToggleChecked(btnAll, btnRecommend, btnDownload, btnStarDownload, btnEventRegister)){
							buttonView.setChecked(true);
						}
					}
				}
			});
		}
		
		if (btnStarDownload != null) {
			btnStarDownload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						adList.includeCode005 = false;
						adList.includeCode006 = false;
						adList.includeCode001 = false;
						adList.includeCode007 = true;
						adList.includeCode003 = false;
						btnStarDownload.setTextColor(layout.header.tcFilterCheck);
						uncheckToggles(btnAll, btnRecommend, btnDownload, btnDiscountGift, btnEventRegister);
						setFilterAdList(adList);
					} else {
						if (!anyToggleChecked(btnAll, btnRecommend, btnDownload, btnDiscountGift, btnEventRegister)){
							buttonView.setChecked(true);
						}
					}
				}
			});
		}

		if (btnEventRegister != null) {
			btnEventRegister.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						adList.includeCode005 = false;
						adList.includeCode006 = false;
						adList.includeCode001 = false;
						adList.includeCode007 = false;
						adList.includeCode003 = true;
						btnEventRegister.setTextColor(layout.header.tcFilterCheck);
						uncheckToggles(btnAll, btnRecommend, btnDownload, btnDiscountGift, btnStarDownload);
						setFilterAdList(adList);
					} else {
						if (!anyToggleChecked(btnAll, btnRecommend, btnDownload, btnDiscountGift, btnStarDownload)){
							buttonView.setChecked(true);
						}
					}
				}
			});
		}
	}

	
	/**
	 * Each toggle is reset to the unchecked text color as well as unchecked; null entries are
	 * skipped.
	 */
	private void uncheckToggles(ToggleButton... toggles) {
		for (ToggleButton toggle : toggles) {
			if (toggle != null) {
				toggle.setChecked(false);
				toggle.setTextColor(layout.header.tcFilterUncheck);
			}
		}
	}
	
	/**
	 * True when at least one non-null toggle is checked; all nulls or an empty argument give
	 * false.
	 */
	private boolean anyToggleChecked(ToggleButton... toggles) {
		boolean ret = false;
		for (ToggleButton toggle : toggles) {
			if (toggle != null && toggle.isChecked()) ret = true;
		}
		return ret;
	}

	/**
	 * Returns true so the title's long press is consumed; reloading clears the cache first, as the
	 * reset choice in onLongClick does.
	 */
	private boolean showReloadDialog(View v) {
		StringTable strings = StringTable.get();
		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		builder.setMessage(strings.reloadMessage);
		builder.setPositiveButton(strings.reloadText, new DialogInterface.OnClickListener() {

			private Context context = null;

			public DialogInterface.OnClickListener withContext(Context context) {
				this.context = context;
				return this;
			}

			public void onClick(DialogInterface dialog, int which) {
				AdWallPrefs.clearCache(context);
				loadAdList(activity);
			}

		}.withContext(v.getContext()));
		builder.setNegativeButton(strings.cancelText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
		return true;
	}
	
	/**
	 * Reads the user id from prefs and restarts loadAdList with the context cast to Activity.
	 */
	private void loadWithUserId() {
		userId = AdWallPrefs.getUserId(this.context);
		loadAdList((Activity) this.context);
	}
	
	private void updateEmptyView() {
		int idEmptySign = layout.idEmptySign;
		// An id of 0 means the layout has no empty sign, so visibility is left alone.
		if (idEmptySign == 0) return;
		
		View emptySign = this.findViewById(idEmptySign);
		if (emptySign == null) return;
		
		View content = this.findViewById(layout.idList);
		// The empty sign and the list swap visibility based on the adapter's item count after
		// filtering, so a filter that hides everything also shows the sign.
		if (adapter.getItemCount() == 0) {
			emptySign.setVisibility(View.VISIBLE);
			if ( content != null) content.setVisibility(View.INVISIBLE);
		} else {
			emptySign.setVisibility(View.INVISIBLE);
			if (content != null) content.setVisibility(View.VISIBLE);
		}		
	}
	
	private void applyAdList() {
		hideProgress();
		// Prefs are marked updated before the size check, so an empty result still counts as a
		// finished load.
		AdWallPrefs.markUpdated(context);

		// On an empty list the adapter keeps its previous items, and the empty view and filter
		// toggles are left unchanged.
		if (adList.size() <= 0)
			return;

		// This total over the whole list is overwritten by setFilterAdList below, which sets the
		// total for the filtered items.
		setPointAmount(adList);
		
		// The header's category comes from the first item only.
		String category = adList.getItemAt(0).getCategory();
		if (filterHeader != null) {
			filterHeader.setCategory(category);
		}
		
		setFilterAdList(adList);
		if (popupAppId > 0) {
			AdItem adItem = adList.findById(popupAppId);
			if (adItem != null) {
				downloadItem(adItem);
			}
			popupAppId = 0;
		}
		
		updateEmptyView();

		bindFilterToggles();
	}
}
