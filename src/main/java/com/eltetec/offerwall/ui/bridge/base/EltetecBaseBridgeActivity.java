/*
 * Shows a bridge screen of two offer lists, built from an OfferwallParams object read from saved
 * state or the launching intent; the screen closes at once when neither has one. onCreate restores
 * the params, runs session setup and sets the subclass layout. It then wires views, click handlers
 * and observers for the loader's items, error and loading values, in that order. Loaded items are
 * split by list type between two RecyclerViews that share one item listener. The two "more"
 * buttons change the params' tab index and view type, then pass the params to the offerwall
 * singleton, while item and contact clicks start other activities that carry the params.
 */
package com.eltetec.offerwall.ui.bridge.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.R;
import com.eltetec.offerwall.internal.AlertDialogs;
import com.eltetec.offerwall.internal.BridgeItemListener;
import com.eltetec.offerwall.internal.BridgeItemLoader;
import com.eltetec.offerwall.internal.BridgeListAdapter;
import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.internal.DialogFactory;
import com.eltetec.offerwall.internal.DialogMessage;
import com.eltetec.offerwall.internal.IntentKeys;
import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.internal.OfferItem;
import com.eltetec.offerwall.internal.EltetecUtils;
import com.eltetec.offerwall.ui.contact.EltetecContactActivity;
import com.eltetec.offerwall.ui.custom.basic.EltetecDefaultDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply a layout that must hold every id looked up in initViews, and the header view
 * that the shared listener hands out.
 */
public abstract class EltetecBaseBridgeActivity extends AppCompatActivity {

	/**
	 * Null when neither the saved state nor the intent carries it; every method reached through
	 * init assumes it is set, and the click handlers change this same object.
	 */
	public OfferwallParams userInfo;
	public AppCompatTextView headerTitle;
	private AppCompatImageButton backButton;
	private RecyclerView firstList;
	private RecyclerView secondList;
	private LinearLayoutCompat firstMore;
	private LinearLayoutCompat secondMore;
	private FrameLayout contactContainer;
	private BridgeItemLoader itemLoader;
	private Dialog loadingDialog;

	/**
	 * Passed to setContentView; a missing id makes findViewById return null, and the later setter
	 * calls on that view would throw.
	 */
	public abstract int getLayoutId();

	/**
	 * Returned by the listener's onCreateView; both list adapters receive that listener.
	 */
	public abstract View createHeaderView(ViewGroup parent);

	/**
	 * Static entry used by both "more" handlers; it only forwards to launchOfferwall.
	 */
	public static void openOfferwall(EltetecBaseBridgeActivity activity) {
		activity.launchOfferwall();
	}

	private void prepareSession() {
		EltetecUtils.initialize(this, userInfo);
	}

	private void initViews() {
		firstList = findViewById(R.id.eltetec_list_first);
		secondList = findViewById(R.id.eltetec_list_second);
		firstMore = findViewById(R.id.eltetec_more_first);
		secondMore = findViewById(R.id.eltetec_more_second);
		backButton = findViewById(R.id.eltetec_back);
		headerTitle = findViewById(R.id.eltetec_header_title);
		contactContainer = findViewById(R.id.eltetec_contact);
		// The dialog and loader must exist before loadItems runs; observers are attached
		// afterwards, in init.
		loadingDialog = DialogFactory.createLoadingDialog(this);
		itemLoader = new BridgeItemLoader(this);
		loadItems();
	}

	private void closeActivity() {
		EltetecUtils.handleInvalidStart(this);
		finish();
	}

	private void applyBackgroundColor() {
		// Both "more" buttons get one color derived from the params; this runs only after the
		// lists are filled.
		int color = EltetecUtils.getThemeColor(userInfo);
		firstMore.setBackgroundColor(color);
		secondMore.setBackgroundColor(color);
	}

	private void loadItems() {
		// The tab index stored in the bridge option selects what the loader fetches; the "more"
		// handlers overwrite it with 1 or 2 on this same object.
		itemLoader.load(this, userInfo, userInfo.getBridgeOption().getTabIndex());
	}

	private LinearLayoutManager createLayoutManager() {
		// false means items are not in reverse order.
		return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
	}

	private void observeData() {
		// Observers follow this activity's lifecycle; an error always ends the activity, and
		// loading values toggle the shared dialog.
		itemLoader.getItems().observe(this, this::handleItems);
		itemLoader.getError().observe(this, this::showErrorAndFinish);
		itemLoader.getLoading().observe(this, this::updateLoading);
	}

	private void init() {
		// Without params nothing is wired and no view field is assigned; handleInvalidStart runs
		// and the activity finishes.
		if (userInfo == null) {
			closeActivity();
		} else {
			initViews();
			setClickListeners();
			observeData();
		}
	}

	private void launchOfferwall() {
		// The bridge flag is cleared on the shared params object itself, so it stays cleared here
		// and in any later state save.
		userInfo.getDisplayOption().setShowBridge(false);
		EltetecOfferwall eltetecOfferWall = EltetecOfferwall.getInstance();
		eltetecOfferWall.setUserInfo(userInfo);
		eltetecOfferWall.startEltetecOfferwallActivity(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state is checked before the intent so that a recreated activity keeps the params
		// as changed by earlier clicks.
		if (savedInstanceState != null) {
			userInfo = (OfferwallParams) savedInstanceState.getSerializable(
					IntentKeys.EXTRA_USER_INFO);
		} else if (getIntent() != null) {
			userInfo = (OfferwallParams) getIntent().getSerializableExtra(
					IntentKeys.EXTRA_USER_INFO);
		}
		// Runs even when userInfo is null and before the layout is set; init decides afterwards
		// whether to close.
		prepareSession();
		setContentView(getLayoutId());
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs whether or not init succeeded, so userInfo may be null here.
		EltetecUtils.release(userInfo);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// With no params stored, a restore finds none and init closes the activity again.
		if (userInfo != null) {
			outState.putSerializable(IntentKeys.EXTRA_USER_INFO, userInfo);
		}
	}

	private void setClickListeners() {
		firstMore.setOnClickListener(new ClickListener() {
			@Override
			public void onViewClick(View view) {
				// This button sets tab 1 and the next sets tab 2; both also set the from-bridge
				// flag and view type 4 before launching.
				userInfo.getBridgeOption().setTabIndex(1);
				userInfo.getBridgeOption().setFromBridge(true);
				userInfo.setViewType(4);
				openOfferwall(EltetecBaseBridgeActivity.this);
			}
		});

		secondMore.setOnClickListener(new ClickListener() {
			@Override
			public void onViewClick(View view) {
				userInfo.getBridgeOption().setTabIndex(2);
				userInfo.getBridgeOption().setFromBridge(true);
				userInfo.setViewType(4);
				openOfferwall(EltetecBaseBridgeActivity.this);
			}
		});

		backButton.setOnClickListener(new ClickListener() {
			@Override
			public void onViewClick(View view) {
				EltetecBaseBridgeActivity.this.finish();
			}
		});

		contactContainer.setOnClickListener(new ClickListener() {
			@Override
			public void onViewClick(View view) {
				Intent intent = new Intent(EltetecBaseBridgeActivity.this,
						EltetecContactActivity.class);
				// The contact screen receives the same params object.
				intent.putExtra(IntentKeys.EXTRA_USER_INFO, userInfo);
				startActivity(intent);
			}
		});
	}

	/**
	 * One listener serves both adapters: it supplies the subclass header and opens the detail
	 * screen for a tapped item.
	 */
	private final BridgeItemListener listener =
			new BridgeItemListener() {
				@Override
				public View onCreateView(ViewGroup parent) {
					return createHeaderView(parent);
				}

				@Override
				public void onItemClick(OfferItem item) {
					Intent intent = new Intent(EltetecBaseBridgeActivity.this,
							EltetecDefaultDetailActivity.class);
					intent.putExtra(IntentKeys.EXTRA_USER_INFO, userInfo);
					// Only the item's app key goes to the detail screen, under a literal extra
					// name rather than an IntentKeys constant.
					intent.putExtra("ELTETEC_OFFERWALL_APP_KEY", item.getAppKey());
					startActivity(intent);
				}
			};

	/**
	 * Example: list types [1, 2, 1, 3] put the first and third items in the first list and the
	 * other two in the second, because every type other than 1 goes there; order is kept.
	 */
	private void populateLists(List<OfferItem> items) {
		List<OfferItem> firstItems = new ArrayList<>();
		List<OfferItem> secondItems = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getListType() == 1) {
				firstItems.add(items.get(i));
			} else {
				secondItems.add(items.get(i));
			}
		}
		BridgeListAdapter adapter = new BridgeListAdapter(this, userInfo,
				firstItems, listener);
		// Each RecyclerView gets its own manager, because a LinearLayoutManager cannot be attached
		// to two lists at once.
		firstList.setLayoutManager(createLayoutManager());
		firstList.setAdapter(adapter);

		BridgeListAdapter secondAdapter = new BridgeListAdapter(this,
				userInfo, secondItems, listener);
		secondList.setLayoutManager(createLayoutManager());
		secondList.setAdapter(secondAdapter);
		applyBackgroundColor();
	}

	private void handleItems(List<OfferItem> items) {
		// A null or empty result leaves both lists without adapters.
		if (items != null && items.size() > 0) {
			populateLists(items);
		}
	}

	private void showErrorAndFinish(DialogMessage dialogMessage) {
		// The alert is shown only for a non-empty message, but finish runs in every case.
		if (dialogMessage != null && !TextUtils.isEmpty(dialogMessage.getMessage())) {
			AlertDialogs.create(this, dialogMessage.getMessage()).show();
		}
		finish();
	}

	private void updateLoading(Boolean isLoading) {
		if (isLoading) {
			EltetecUtils.showDialog(loadingDialog);
		} else {
			EltetecUtils.dismissDialog(loadingDialog);
		}
	}

	public View createItemView(ViewGroup parent) {
		// attachToRoot is false, so the row comes back detached and its parent only supplies
		// layout params.
		return LayoutInflater.from(parent.getContext())
				.inflate(R.layout.eltetec_list_item_bridge, parent, false);
	}
}
