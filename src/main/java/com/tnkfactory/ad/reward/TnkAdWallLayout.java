/*
 * Holds the resource ids, colours, text formats and column counts that describe one offer wall
 * look. They are grouped into a top-level set plus nested tab, header, two item and detail layout
 * objects. The no-argument constructor fills every group with the blue-theme resources, while the
 * Parcel constructor and writeToParcel move the same values across a Parcel. Reading and writing
 * go by position, so the Parcel constructor must read the fields, then each nested object, in
 * exactly the order writeToParcel writes them, or every later value lands in the wrong field.
 */
package com.tnkfactory.ad.reward;

import android.graphics.Color;
import android.os.Parcel;

import com.tnkfactory.ad.R;
import com.tnkfactory.ad.TnkLayout;

/**
 * 월 레이아웃 Resource
 */
public class TnkAdWallLayout {
	
	/**
	 * Four column counts cover phone or tablet in portrait or landscape; the defaults give 1 and 2
	 * columns on phones and 2 and 3 on tablets.
	 */
	public int numColumnsPortrait = 1;		// 포트 레이트모드 Item Column 개수
	public int numColumnsLandscape = 2;		// 랜드 스케이프 모드 Item Column 개수
	public int numColumnsPortraitTablet = 2;		// 포트 레이트모드 Item Column 개수 	태블릿
	public int numColumnsLandscapeTablet = 3;		// 랜드 스케이프 모드 Item Column 개수 	태블릿

	public int layout = R.layout.com_tnk_offerwall_layout_blue; 	// 본체 layout.
	public int idTitle = R.id.com_tnk_offerwall_layout_title; 		// 타이틀 text view id.
	public int idList = R.id.com_tnk_offerwall_layout_adlist; 		// list view id.
	public int idClose = R.id.com_tnk_offerwall_layout_close; 		// close button id.
	public int idHelpdesk = R.id.com_tnk_offerwall_layout_help; 	// 헬프데스크 id
	public int idListStyle = R.id.com_tnk_offerwall_layout_style;  	// list style button id.
	public int idFilter = R.id.com_tnk_offerwall_layout_filter;  	// 필터 버튼 id.
	/**
	 * Unlike the other view ids this one has no default resource; 0 is never a valid Android
	 * resource id.
	 */
	public int idEmptySign = 0;  // EmptyView id

	public int bgListStyleIcon = R.drawable.com_tnk_icon_list; 		// list style icon type icon
	public int bgListStyleFeed = R.drawable.com_tnk_icon_feed; 	// list style feed type icon
	public int listDividerHeightIcon = 3; 						// list style icon type separator height
	public int listDividerHeightFeed = 20; 						// list style feed type separator height

	public boolean isHelpDeskPopupStyle = false; // 헬프데스크 팝업 스타일 여부 - default false
	
	/**
	 * Both constructors create these nested layouts and writeToParcel calls into each of them, so
	 * setting any of these public fields to null makes writeToParcel throw NullPointerException.
	 */
	public TnkAdTabLayout tab;						// 탭 레이아웃 *
	public TnkAdHeaderLayout header; 				// header layout *
	public TnkAdItemLayout itemIcon; 				// 리스트(기본)형 item layout *
	public TnkAdItemLayout itemFeed; 				// 피드형 item layout
	public TnkAdDetailLayout detail; 				// detail layout *
	
	public TnkAdWallLayout() {
		tab = new TnkAdTabLayout();					// 탭 
		tab.layout = R.layout.com_tnk_offerwall_layout_tab_blue;
		tab.idTab = R.id.com_tnk_offerwall_layout_tab;
		tab.idTabList = R.id.com_tnk_offerwall_layout_tab_list;
		
		header = new TnkAdHeaderLayout();			// header
		header.layout = R.layout.com_tnk_offerwall_layout_header_blue;
		header.idPointAmount = R.id.com_tnk_offerwall_layout_header_point;
		header.idPointUnit = R.id.com_tnk_offerwall_layout_header_unit;
		header.cpsLayout = R.layout.com_tnk_offerwall_layout_header_cps_blue;
		header.idSort = R.id.com_tnk_offerwall_layout_header_cps_sort;
		header.idSortIcon = R.id.com_tnk_offerwall_layout_header_cps_sort_icon;
		header.idAll = R.id.com_tnk_offerwall_layout_header_cps_all;
		header.idFood = R.id.com_tnk_offerwall_layout_header_cps_food;
		header.idMerchandise = R.id.com_tnk_offerwall_layout_header_cps_merchandise;
		header.idLife = R.id.com_tnk_offerwall_layout_header_cps_life;
		header.idHealth = R.id.com_tnk_offerwall_layout_header_cps_health;
		header.idBeauty = R.id.com_tnk_offerwall_layout_header_cps_beauty;
		// Color.parseColor turns a six-digit #RRGGBB string into an int with full alpha, so
		// "#FFFFFF" becomes 0xFFFFFFFF; filter text is white when checked and near-black when
		// unchecked.
		header.tcFilterCheck = Color.parseColor("#FFFFFF");
		header.tcFilterUncheck = Color.parseColor("#232323");

		itemIcon = new TnkAdItemLayout();			// 리스트(기본)
		itemIcon.layout = R.layout.com_tnk_offerwall_item_icon_square;
		itemIcon.idIcon = R.id.com_tnk_offerwall_item_icon;
		itemIcon.idTitle = R.id.com_tnk_offerwall_item_title;
		itemIcon.idTag = R.id.com_tnk_offerwall_item_tag;
		itemIcon.idTagUnit = R.id.com_tnk_offerwall_item_tag_unit;
		itemIcon.idCampnType = R.id.com_tnk_offerwall_item_campaign;
		// Writing into campn and tag straight after construction depends on TnkAdItemLayout's
		// constructor creating those sub-objects; itemIcon leaves imgType, idImage and idSubtitle
		// at whatever that constructor sets.
		itemIcon.campn.bgCampnCPI = R.drawable.com_tnk_campaign_label_cpi;
		itemIcon.campn.bgCampnCPS = R.drawable.com_tnk_campaign_label_cps;
		itemIcon.campn.tcCampnCPI = Color.parseColor("#28A5FF");
		itemIcon.campn.tcCampnCPS = Color.parseColor("#CC003F");
		itemIcon.tag.bgTagNoraml = R.drawable.com_tnk_tag_label_square_blue;
		itemIcon.tag.bgTagCheck = R.drawable.com_tnk_tag_label_square_grey;
		itemIcon.tag.tcTagNormal = Color.parseColor("#28A5FF");
		itemIcon.tag.tcTagCheck = Color.parseColor("#BDBDBD");
		// Both the normal and the checked tag use the same "{point}" format, so they differ only
		// in the background and text colour set above.
		itemIcon.tag.tagNormalFormat = "{point}";
		itemIcon.tag.tagCheckFormat = "{point}";
		itemIcon.tag.pointUnitFormat = "{unit}받기";

		// The feed item repeats the icon item's campaign and tag settings and adds a landscape
		// image type, an image view and a subtitle view.
		itemFeed = new TnkAdItemLayout();
		itemFeed.layout = R.layout.com_tnk_offerwall_item_feed_square;
		itemFeed.imgType = TnkLayout.IMAGE_LANDSCAPE;
		itemFeed.idImage = R.id.com_tnk_offerwall_item_image;
		itemFeed.idTitle = R.id.com_tnk_offerwall_item_title;
		itemFeed.idSubtitle = R.id.com_tnk_offerwall_item_sub_title;
		itemFeed.idTag = R.id.com_tnk_offerwall_item_tag;
		itemFeed.idTagUnit = R.id.com_tnk_offerwall_item_tag_unit;
		itemFeed.idCampnType = R.id.com_tnk_offerwall_item_campaign;
		itemFeed.campn.bgCampnCPI = R.drawable.com_tnk_campaign_label_cpi;
		itemFeed.campn.bgCampnCPS = R.drawable.com_tnk_campaign_label_cps;
		itemFeed.campn.tcCampnCPI = Color.parseColor("#28A5FF");
		itemFeed.campn.tcCampnCPS = Color.parseColor("#CC003F");
		itemFeed.tag.bgTagNoraml = R.drawable.com_tnk_tag_label_square_blue;
		itemFeed.tag.bgTagCheck = R.drawable.com_tnk_tag_label_square_grey;
		itemFeed.tag.tcTagNormal = Color.parseColor("#28A5FF");
		itemFeed.tag.tcTagCheck = Color.parseColor("#BDBDBD");
		itemFeed.tag.tagNormalFormat = "{point}";
		itemFeed.tag.tagCheckFormat = "{point}";
		itemFeed.tag.pointUnitFormat = "{unit}받기";
		
		detail = new TnkAdDetailLayout();			// detail
		detail.layout = R.layout.com_tnk_offerwall_detail_blue;
		detail.idHeaderTitle = R.id.com_tnk_offerwall_detail_header_title;
		detail.idCancel = R.id.com_tnk_offerwall_detail_close;
		detail.idContent = R.id.com_tnk_offerwall_detail_content_layout;
		detail.idTitle = R.id.com_tnk_offerwall_detail_title;
		detail.idSubtitle = R.id.com_tnk_offerwall_detail_sub_title;
		detail.idConfirm = R.id.com_tnk_offerwall_detail_confirm;
		detail.idJoinDesc = R.id.com_tnk_offerwall_detail_join_desc;
		detail.idAppDescSeparator = R.id.com_tnk_offerwall_detail_separator_2;
		detail.idAppDesc = R.id.com_tnk_offerwall_detail_app_desc;
		detail.idDescButton = R.id.com_tnk_offerwall_detail_app_desc_button;
		detail.idActionList = R.id.com_tnk_offerwall_detail_action_items;
		// actionItem is also written without being created here, so the detail layout's
		// constructor must supply it.
		detail.actionItem.layout = R.layout.com_tnk_offerwall_detail_action_item_blue;
		detail.actionItem.idAction = R.id.com_tnk_offerwall_detail_aciton_item_desc;
		detail.actionItem.idTagPoint = R.id.com_tnk_offerwall_detail_aciton_item_point;
		detail.actionItem.idTagUnit = R.id.com_tnk_offerwall_detail_aciton_item_unit;
		// CPS campaigns get their own confirm text, which puts a purchase phrase before the same
		// "{unit}받기" format.
		detail.confirmText = "{unit}받기";
		detail.confirmTextCPS = "구매하고 {unit}받기";
		detail.priceLayout = R.id.com_tnk_offerwall_detail_price_layout;
		detail.idOrgPrice = R.id.com_tnk_offerwall_detail_price_layout_org;
		detail.idPrdPrice = R.id.com_tnk_offerwall_detail_price_layout_prd;
	}
	
	/**
	 * Rebuilds a layout from a Parcel written by writeToParcel, with no checks, so a Parcel
	 * written in another order yields shifted, meaningless ids; each nested object then consumes
	 * its own slice of the Parcel in turn.
	 */
	public TnkAdWallLayout(Parcel in) {
		numColumnsPortrait = in.readInt();
		numColumnsLandscape = in.readInt();
		numColumnsPortraitTablet = in.readInt();
		numColumnsLandscapeTablet = in.readInt();
		
		layout = in.readInt();
		idTitle = in.readInt();
		idList = in.readInt();
		idClose = in.readInt();
		idHelpdesk = in.readInt();
		idListStyle = in.readInt();
		idFilter = in.readInt();
		idEmptySign = in.readInt();

		bgListStyleIcon = in.readInt();
		bgListStyleFeed = in.readInt();
		listDividerHeightIcon = in.readInt();
		listDividerHeightFeed = in.readInt();
		// Only a stored 1 restores true; 0 or any other int gives false, matching the 1/0 written
		// on the other side.
		isHelpDeskPopupStyle = (in.readInt() == 1 ? true : false);
		
		tab = new TnkAdTabLayout(in);

		header = new TnkAdHeaderLayout(in);
		
		itemIcon = new TnkAdItemLayout(in);
		itemFeed = new TnkAdItemLayout(in);
		
		detail = new TnkAdDetailLayout(in);
	};
	
	/**
	 * Object serialization.
	 */
	public void writeToParcel(Parcel out, int flags) {
		// Writes seventeen flat ints (four column counts, eight layout and view ids, four
		// list-style values and the help-desk flag) before the nested objects; flags is not used
		// and each nested object receives 0.
		out.writeInt(numColumnsPortrait);
		out.writeInt(numColumnsLandscape);
		out.writeInt(numColumnsPortraitTablet);
		out.writeInt(numColumnsLandscapeTablet);
		
		out.writeInt(layout);
		out.writeInt(idTitle);
		out.writeInt(idList);
		out.writeInt(idClose);
		out.writeInt(idHelpdesk);
		out.writeInt(idListStyle);
		out.writeInt(idFilter);
		out.writeInt(idEmptySign);
		
		out.writeInt(bgListStyleIcon);
		out.writeInt(bgListStyleFeed);
		out.writeInt(listDividerHeightIcon);
		out.writeInt(listDividerHeightFeed);
		out.writeInt(isHelpDeskPopupStyle ? 1 : 0);
		
		tab.writeToParcel(out, 0);
		
		header.writeToParcel(out, 0);
		
		itemIcon.writeToParcel(out, 0);
		itemFeed.writeToParcel(out, 0);
		
		detail.writeToParcel(out, 0);
	}
}
