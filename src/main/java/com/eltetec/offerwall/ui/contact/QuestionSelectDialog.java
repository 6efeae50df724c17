/*
 * Shows a modal list dialog for picking either a question type or a joined ad, and reports the
 * pick through SelectionListener. show replaces any open dialog, fills typeLabels with either the
 * five type strings or the ad names, and binds them to a QuestionListAdapter. A tap maps the row
 * position back to the label, or to the ad at the same index, then closes the dialog.
 */
package com.eltetec.offerwall.ui.contact;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.eltetec.offerwall.common.log.Logger;
import com.eltetec.offerwall.model.cs.CsAd;

import java.util.ArrayList;

public class QuestionSelectDialog {

    public static final String TAG = "a";

  public Context context;
  public Dialog dialog;
  public SelectionListener listener;
  /**
   * Kept from the last ad-mode call to show. Type-mode clicks never read it.
   */
  public ArrayList<CsAd> ads;
  /**
   * Holds the rows the adapter shows, either type strings or ad names. The names keep the order of
   * ads, so a position picks the matching ad.
   */
  public ArrayList<String> typeLabels;
  
  public QuestionSelectDialog(Context context, SelectionListener listener) {
    this.context = context;
    this.listener = listener;
  }
  
  /**
   * Only a showing dialog is dismissed and cleared. A hidden one stays referenced until show
   * replaces it.
   */
  private void dismissDialog() {
    try {
      if (dialog == null) {
        return;
      }
      
      if (dialog.isShowing()) {
        dialog.dismiss();
        dialog = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  private void loadTypeLabels() {
      typeLabels = new ArrayList<String>();
      typeLabels.add(context.getString(context.getResources().getIdentifier("eltetec_offerwall_question_type1", "string", context.getPackageName())));
      typeLabels.add(context.getString(context.getResources().getIdentifier("eltetec_offerwall_question_type2", "string", context.getPackageName())));
      typeLabels.add(context.getString(context.getResources().getIdentifier("eltetec_offerwall_question_type3", "string", context.getPackageName())));
      typeLabels.add(context.getString(context.getResources().getIdentifier("eltetec_offerwall_question_type4", "string", context.getPackageName())));
      typeLabels.add(context.getString(context.getResources().getIdentifier("eltetec_offerwall_question_type5", "string", context.getPackageName())));
  }

  public void show(final int type, ArrayList<CsAd> adList) {
    dismissDialog();

    dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    if (dialog.getWindow() != null) {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    dialog.setContentView(context.getResources().getIdentifier("layout_eltetec_list", "layout", context.getPackageName()));
    
    ListView listView = dialog.findViewById(context.getResources().getIdentifier("listview_eltetec", "id", context.getPackageName()));

      // A null list means type mode. Any non-null list, even an empty one, means ad mode.
      if (adList == null) {
          loadTypeLabels();
      } else {
          ads = adList;
          collectAdNames(adList);
      }
    QuestionListAdapter adapter = new QuestionListAdapter(context, typeLabels);
	listView.setAdapter(adapter);

	listView.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.debug(TAG, "onItemClick : position=" + position);
        // The position check guards both lists. Type 0 reports the label text, and any other type
        // reports the ad at that index.
        if (typeLabels != null && typeLabels.size() > position) {
            if (type == 0) {
                listener.onTypeSelected(typeLabels.get(position));
            } else if (ads != null && position < ads.size()) {
                listener.onAdSelected(ads.get(position));
            }
        }
        // The dialog closes after every tap, even when no callback ran.
        dismissDialog();
      }
    });
	
    // Not cancelable, so the back key does not close it and only a row tap does.
    dialog.setCancelable(false);
    dialog.show();
  }

    private void collectAdNames(ArrayList<CsAd> adList) {
        typeLabels = new ArrayList<String>();

        for (int i = 0; i < adList.size(); i++) {
            typeLabels.add(adList.get(i).getAdName());
        }
    }

  public interface SelectionListener {
    void onTypeSelected(String text);
    void onAdSelected(CsAd ad);
  }

}
