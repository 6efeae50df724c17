/*
 * Shows a customer-service question form, fills a CsInfo from it and sends it through CsLoader.
 * onCreate restores or receives the OfferwallParams and CsInfo, picks one of three layouts from
 * the config, then starts loading the joined-ad list and wires the views in setupViews. Picking a
 * type or an ad goes through QuestionSelectDialog, whose callbacks write the chosen values back
 * into the text views and selectedAdId. The confirm button runs validateFields, which copies each
 * checked field into csInfo, and then submitContactInfo. loaderCallback receives both the ad list
 * and the register result, and hides the progress shown before each request.
 */
package com.eltetec.offerwall.ui.contact;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.offerwall.internal.ClickListener;
import com.eltetec.offerwall.common.error.ErrorMessageResolver;
import com.eltetec.offerwall.common.log.Logger;
import com.eltetec.offerwall.model.cs.CsAd;
import com.eltetec.offerwall.model.cs.CsInfo;
import com.eltetec.offerwall.model.params.OfferwallParams;
import com.eltetec.offerwall.ui.StandardActivity;
import com.eltetec.offerwall.ui.history.EltetecHistoryActivity;
import com.eltetec.offerwall.ui.history.EltetecHistoryLandScapeActivity;
import com.eltetec.offerwall.ui.ticket.EltetecOfferwallTicketHistoryActivity;
import com.eltetec.offerwall.utils.loader.CsLoader;

import java.util.ArrayList;

/**
 * Every view field below stays null until setupViews runs, so nothing may read them before
 * onCreate has set the layout.
 */
public class EltetecContactActivity extends StandardActivity {

    public static final String TAG = EltetecContactActivity.class.getSimpleName();

	/**
	 * Comes from the "userInfo" extra on first launch or from the saved state. When it is null,
	 * onCreate closes the screen before any view is bound.
	 */
	public OfferwallParams userInfo;
	
	/**
	 * Used only for the history screens started with startActivityForResult. An OK result from
	 * them closes this screen too.
	 */
	public static final int REQUEST_CODE_HISTORY = 326;
	public TextView textAdType;
	public TextView textAdName;
	public EditText editName;
	public EditText editPhone;
	public EditText editAnswer;
	public EditText editEmail;
	public ImageView imageAgreeTerms;
	/**
	 * Toggled by the terms row, and validateFields refuses to submit while it is false. It is
	 * reset to false on every onCreate and is not saved, so agreement is lost on recreation.
	 */
	public boolean isAgreeTerms;
	
	/**
	 * Collects the form values and the joined-ad list. It is saved in the instance state, so a
	 * recreated screen keeps the ad list and any fields already copied in.
	 */
	public CsInfo csInfo;
	/**
	 * Set only from the ad dialog and not saved in the instance state. After recreation,
	 * validateFields stores "null" as the ad id until an ad is picked again.
	 */
	public String selectedAdId;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isAgreeTerms = false;

        // A saved bundle wins over the intent, so a recreated screen reuses the CsInfo it had
        // instead of starting empty.
        if (savedInstanceState != null) {
	        userInfo = (OfferwallParams) savedInstanceState.getSerializable("userInfo");
	        csInfo = (CsInfo) savedInstanceState.getSerializable("csInfo");
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                 userInfo = (OfferwallParams) intent.getSerializableExtra("userInfo");
            }
            csInfo = new CsInfo();
        }
        
        // The saved bundle may lack "csInfo" because it is only written when non-null, so a fresh
        // one keeps later calls from working on null.
        if (csInfo == null) {
        	csInfo = new CsInfo();
        }
        
		// Without params there is no config to pick a layout from, so the screen shows a toast and
		// closes. Loading and setupViews are skipped.
		if (userInfo == null) {
			showToast(
                getResources().getIdentifier(
                    "eltetec_user_info_null", 
                    "string", 
                    getPackageName()
                ),
                Toast.LENGTH_SHORT
			);
			finish();
		} else {
	        // Window features must be requested before setContentView, or Android throws, which is
	        // why the fullscreen step comes before the layout choice.
	        if (userInfo.getConfig().isFullScreen()) {
	        	requestWindowFeature(Window.FEATURE_NO_TITLE);
	        	getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
	        }
			
	        // Portrait picks between the plain and ticket layouts. Landscape always uses the
	        // landscape layout whatever the ticket flag says, although setupViews still branches
	        // on that flag for the header.
	        if (userInfo.getConfig().isPortrait()) {
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                if (!userInfo.getConfig().isTicketOfferwall()) {
	        		setContentView(
                        getResources().getIdentifier(
                            "activity_eltetec_contact",
                            "layout",
                            getPackageName()
                        )
                    );
				} else {
    	        	setContentView(
                        getResources().getIdentifier(
                            "activity_eltetec_contact_ticket",
                            "layout",
                            getPackageName()
                        )
                    );
				}
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				setContentView(
                    getResources().getIdentifier(
                        "activity_eltetec_contact_landscape",
                        "layout",
                        getPackageName()
                    )
                );
			}
	
			// This only starts the request. The list arrives later through loaderCallback, so the
			// ad picker finds no list if it is tapped before then.
			loadContactList();
			setupViews();
		}
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from a history screen matters, and it closes this form as well. Other
        // results and request codes are ignored.
        if (requestCode == REQUEST_CODE_HISTORY && resultCode == RESULT_OK) {
        	finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    	// The null checks keep missing values out of the bundle, and onCreate then treats them as
    	// absent.
    	if (userInfo != null) { 
        	outState.putSerializable("userInfo", userInfo);
        }
        if (csInfo != null) {
        	outState.putSerializable("csInfo", csInfo);
        }
    }

    /**
     * Checks the form top to bottom and stops at the first problem with one toast. Each value that
     * passes is copied into csInfo right away, so a failed check can leave earlier fields already
     * set. Example: with a type and an ad chosen, a name filled and the phone empty, csInfo gets
     * the type, ad id and name, then the phone toast shows and false is returned.
     */
    private boolean validateFields() {
        String adType = textAdType.getText().toString();

        // Text equal to the eltetec_offerwall_question_type1 string counts as no usable type. This
        // holds whether it is the layout's initial text or was picked from the dialog.
        if (adType.equals(getString(getResources().getIdentifier("eltetec_offerwall_question_type1", "string", getPackageName())))) {
            showToast(getResources().getIdentifier("eltetec_please_select_type", "string", getPackageName()), Toast.LENGTH_SHORT);
            return false;
        }

        csInfo.setType(adType);

        // The type2 string needs a joined ad, so an ad list that is empty or not yet loaded
        // rejects it here.
        if (adType.equals(getString(getResources().getIdentifier("eltetec_offerwall_question_type2", "string", getPackageName())))) {
            if (csInfo.getAdList() == null) {
                showToast(getResources().getIdentifier("eltetec_offerwall_question_joined_ad_not_found", "string", getPackageName()), Toast.LENGTH_SHORT);
                return false;
            } else if (csInfo.getAdList().size() <= 0) {
                showToast(getResources().getIdentifier("eltetec_offerwall_question_joined_ad_not_found", "string", getPackageName()), Toast.LENGTH_SHORT);
                return false;
            }
        }

        String adName = textAdName.getText().toString();

        // An ad name still equal to the eltetec_offerwall_question_ad string blocks submission
        // only for type2 with a non-empty list. Other types pass with no ad chosen.
        if (adName.equals(getString(getResources().getIdentifier("eltetec_offerwall_question_ad", "string", getPackageName())))) {
            if (csInfo.getAdList() != null && csInfo.getAdList().size() > 0) {
                if (adType.equals(getString(getResources().getIdentifier("eltetec_offerwall_question_type2", "string", getPackageName())))) {
                    showToast(getResources().getIdentifier("eltetec_please_select_ad", "string", getPackageName()), Toast.LENGTH_SHORT);
                    return false;
                }
            }
        }

        // With no ad chosen, the literal text "null" is stored as the ad id rather than a Java
        // null.
        if (!TextUtils.isEmpty(selectedAdId)) {
            csInfo.setAdId(selectedAdId);
        } else {
            csInfo.setAdId("null");
        }
        
        String name = editName.getText().toString();

        if (TextUtils.isEmpty(name)) {
            showToast(getResources().getIdentifier("eltetec_please_insert_name", "string", getPackageName()), Toast.LENGTH_SHORT);
            return false;
        }

        csInfo.setName(name);
        
        String phone = editPhone.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            showToast(getResources().getIdentifier("eltetec_please_insert_phone", "string", getPackageName()), Toast.LENGTH_SHORT);
            return false;
        }

        csInfo.setPhone(phone);

        String email = editEmail.getText().toString();

        if (TextUtils.isEmpty(email)) {
            showToast(getResources().getIdentifier("eltetec_please_insert_email", "string", getPackageName()), Toast.LENGTH_SHORT);
            return false;
        }

        csInfo.setEmail(email);

        String question = editAnswer.getText().toString();

        if (TextUtils.isEmpty(question)) {
            showToast(getResources().getIdentifier("eltetec_please_insert_question", "string", getPackageName()), Toast.LENGTH_SHORT);
            return false;
        }

        csInfo.setQuestion(question);


        Logger.debug(TAG, "agree_term=" + isAgreeTerms);

        // Checked last, so the terms toast appears only when every text field is filled.
        if (!isAgreeTerms) {
            showToast(getResources().getIdentifier("eltetec_please_agree_term", "string", getPackageName()), Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }
    
    private void loadContactList() {
    	// Every loaderCallback path calls hideProgress, which balances this call.
    	showProgress();
    	
    	new CsLoader(this, loaderCallback).requestCsAppList(userInfo);
    }
  
    /**
     * Hides the keyboard for each of the four inputs, since any of them may hold focus. It is
     * called before every action that leaves or covers the form, and exceptions are only printed.
     */
    private void hideKeyboardInstance() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editName.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(editPhone.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(editEmail.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(editAnswer.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, because every lookup resolves ids by name in the current
     * layout. It assigns the view fields the other methods read, tints controls with the config's
     * main colour and attaches all click handlers.
     */
    @SuppressWarnings("deprecation")
	  private void setupViews() {
	  	// The plain layouts carry their own header and back row, while the ticket layout uses the
	  	// shared header set through setHeader.
	  	if (!userInfo.getConfig().isTicketOfferwall()) {
    		RelativeLayout contactHeader = findViewById(getResources().getIdentifier("layout_contact_header", "id", getPackageName()));
	    	contactHeader.setBackgroundColor(userInfo.getConfig().getMainColor());

	    	LinearLayout backLayout = findViewById(getResources().getIdentifier("layout_contact_back", "id", getPackageName()));
	    	backLayout.setOnClickListener(new ClickListener() {
		  		
		      @Override
		      public void onViewClick(View v) {
                hideKeyboardInstance();
                finish();
		      }
		    });
	    } else {
	    	setHeader(userInfo.getConfig().getMainColor(), getString(getResources().getIdentifier("eltetec_offerwall_question_title", "string", getPackageName())));
	    }
	    
	    TextView textContent = findViewById(getResources().getIdentifier("text_eltetec_offerwall_question_content", "id", getPackageName()));
	    String content = getString(getResources().getIdentifier("eltetec_offerwall_question_content2", "string", getPackageName()));
	    // The flag form of Html.fromHtml exists only from API 24, so older versions use the
	    // one-argument form.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          textContent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
          textContent.setText(Html.fromHtml(content));
        }

        ImageView imageCheck1 = findViewById(getResources().getIdentifier("eltetec_offerwall_question_check1", "id", getPackageName()));
        imageCheck1.setColorFilter(userInfo.getConfig().getMainColor(), PorterDuff.Mode.SRC_IN);
        
        ImageView imageCheck2 = findViewById(getResources().getIdentifier("eltetec_offerwall_question_check2", "id", getPackageName()));
        imageCheck2.setColorFilter(userInfo.getConfig().getMainColor(), PorterDuff.Mode.SRC_IN);

        ImageView imageCheck3 = findViewById(getResources().getIdentifier("eltetec_offerwall_question_check3", "id", getPackageName()));
        imageCheck3.setColorFilter(userInfo.getConfig().getMainColor(), PorterDuff.Mode.SRC_IN);
        
        TextView textHistory = findViewById(getResources().getIdentifier("text_eltetec_question_history", "id", getPackageName()));
		// The cast expects the background of this view to be a shape drawable, and setColor then
		// recolours it to the main colour.
		GradientDrawable historyDrawable = (GradientDrawable) textHistory.getBackground();
        historyDrawable.setColor(userInfo.getConfig().getMainColor());
        textHistory.setOnClickListener(new ClickListener() {
	  		
		      @Override
		      public void onViewClick(View v) {
                hideKeyboardInstance();
                openHistoryScreen();
		      }
		    });
        
        TextView textWarning = findViewById(getResources().getIdentifier("text_eltetec_offerwall_question_warning", "id", getPackageName()));
	    String warning = getString(getResources().getIdentifier("eltetec_offerwall_question_warning", "string", getPackageName()));

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        textWarning.setText(Html.fromHtml(warning, Html.FROM_HTML_MODE_LEGACY));
      } else {
        textWarning.setText(Html.fromHtml(warning));
      }
        
        textAdType = findViewById(getResources().getIdentifier("text_eltetec_offerwall_question_type", "id", getPackageName()));
        textAdType.setOnClickListener(new ClickListener() {
	  		
		      @Override
		      public void onViewClick(View v) {
                hideKeyboardInstance();
                showAdDialog(0);
		      }
		    });
        
        textAdName = findViewById(getResources().getIdentifier("text_eltetec_offerwall_question_ad", "id", getPackageName()));
        textAdName.setOnClickListener(new ClickListener() {
	  		
		      @Override
		      public void onViewClick(View v) {
                hideKeyboardInstance();
                // The ad picker opens only once an ad list has arrived and is non-empty. Otherwise
                // a toast explains there is nothing to choose.
                if (csInfo.getAdList() != null && csInfo.getAdList().size() != 0) {
                    showAdDialog(1);
                } else {
                    showToast(getResources().getIdentifier("eltetec_not_found_question_ad", "string", getPackageName()), Toast.LENGTH_SHORT);
                }
		      }
		    });
        
        editName = findViewById(getResources().getIdentifier("edit_eltetec_offerwall_question_name", "id", getPackageName()));
        editName.addTextChangedListener(textWatcher);
        
        editPhone = findViewById(getResources().getIdentifier("edit_eltetec_offerwall_question_phone", "id", getPackageName()));
        editPhone.addTextChangedListener(textWatcher);

        editEmail = findViewById(getResources().getIdentifier("edit_eltetec_offerwall_question_email", "id", getPackageName()));
        editEmail.addTextChangedListener(textWatcher);

        editAnswer = findViewById(getResources().getIdentifier("edit_eltetec_offerwall_question", "id", getPackageName()));
        editAnswer.addTextChangedListener(textWatcher);

        imageAgreeTerms = findViewById(getResources().getIdentifier("image_eltetec_offerwall_question_term", "id", getPackageName()));
        imageAgreeTerms.setColorFilter(getResources().getColor(getResources().getIdentifier("eltetec_default_line", "color", getPackageName())), PorterDuff.Mode.SRC_IN);
        
        LinearLayout layoutTerms = findViewById(getResources().getIdentifier("layout_eltetec_offerwall_question_term", "id", getPackageName()));
        layoutTerms.setOnClickListener(new ClickListener() {
	  		
		      @Override
		      public void onViewClick(View v) {
		        // Each tap flips the flag and swaps the icon. The tint is the main colour when on
		        // and eltetec_default_line when off, matching the initial tint set above.
		        isAgreeTerms = !isAgreeTerms;

                if (isAgreeTerms) {
                    imageAgreeTerms.setImageResource(getResources().getIdentifier("ic_eltetec_check_on", "drawable", getPackageName()));
                    imageAgreeTerms.setColorFilter(userInfo.getConfig().getMainColor(), PorterDuff.Mode.SRC_IN);
                } else {
                    imageAgreeTerms.setImageResource(getResources().getIdentifier("ic_eltetec_check_off", "drawable", getPackageName()));
                    imageAgreeTerms.setColorFilter(getResources().getColor(getResources().getIdentifier("eltetec_default_line", "color", getPackageName())), PorterDuff.Mode.SRC_IN);
                }
		      }
		    });
          
        TextView textCancel = findViewById(getResources().getIdentifier("text_eltetec_offerwall_question_cancel", "id", getPackageName()));
        textCancel.setOnClickListener(new ClickListener() {
	  		
		      @Override
		      public void onViewClick(View v) {
                hideKeyboardInstance();
                finish();
		      }
		    });
        
        TextView textOk = findViewById(getResources().getIdentifier("text_eltetec_offerwall_question_confirm", "id", getPackageName()));
        GradientDrawable okDrawable = (GradientDrawable) textOk.getBackground();
        okDrawable.setColor(userInfo.getConfig().getMainColor());
        textOk.setOnClickListener(new ClickListener() {
	  		
		      @Override
		      public void onViewClick(View v) {
                hideKeyboardInstance();
                // Submission starts only when every check passes. The result comes back through
                // loaderCallback.onSuccess or onError.
                if(validateFields()) {  
                    submitContactInfo(csInfo);
                }
		      }
		    });
    }
    
    /**
     * Non-ticket history screens start for a result, so their OK closes this form through
     * onActivityResult. The ticket history starts with startActivity, so returning from it never
     * closes this form.
     */
    private void openHistoryScreen() {

      Logger.info(TAG, "isTicketOfferwall=" + userInfo.getConfig().isTicketOfferwall());

      if (!userInfo.getConfig().isTicketOfferwall()) {
	      if (userInfo.getConfig().isPortrait()) {
	    	  Intent historyIntent = new Intent(this, EltetecHistoryActivity.class);
	 		  historyIntent.putExtra("userInfo", userInfo);
	 		  startActivityForResult(historyIntent, REQUEST_CODE_HISTORY);
	      } else {
	    	  Intent historyIntent = new Intent(this, EltetecHistoryLandScapeActivity.class);
	 		  historyIntent.putExtra("userInfo", userInfo);
	 		  startActivityForResult(historyIntent, REQUEST_CODE_HISTORY);
	      }
  	} else {
  	    Intent historyIntent = new Intent(this, EltetecOfferwallTicketHistoryActivity.class);
        historyIntent.putExtra("userInfo", userInfo);
        startActivity(historyIntent);
  	}
    }

    // type 0 lists the question types, any other type lists the joined ads
    private void showAdDialog(final int type) {
        // Each call builds a new dialog, and its listener writes the choice back into this
        // screen's views.
        QuestionSelectDialog questionDialog = new QuestionSelectDialog(this, new QuestionSelectDialog.SelectionListener() {

          @Override
          public void onTypeSelected(String text) {
              if (!TextUtils.isEmpty(text)) {
                  textAdType.setText(text);
              }
          }

          @Override
          public void onAdSelected(CsAd selectedAd) {
            // selectedAdId and the visible name are set together, so the id that validateFields
            // stores matches the shown ad.
            if (csInfo != null) {
                selectedAdId = selectedAd.getAdId();
                textAdName.setText(selectedAd.getAdName());
            }
          }
        });

        // A null list is what tells the dialog to show the type labels. Any other type passes the
        // loaded ad list.
        if (type == 0) {
            questionDialog.show(type, null);
        } else {
            questionDialog.show(type, csInfo.getAdList());
        }

    }

    private void submitContactInfo(CsInfo info) {
    	// Takes the csInfo that validateFields has just filled. The progress stays until
    	// loaderCallback answers.
    	showProgress();
    	new CsLoader(this, loaderCallback).requestCsRegister(userInfo, info);
    }
  
    public final TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {}
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };
    
    /**
     * Serves both requests from this screen, the ad-list load and the register call. Each path
     * first hides the progress shown by the caller.
     */
    public final CsLoader.CsListener loaderCallback = new CsLoader.CsListener() {  
        @Override
          public void onAdListReceived(ArrayList<CsAd> adList) {
              hideProgress();
              // A null list leaves the previous ad list in csInfo untouched.
              if (adList != null) {
                  Logger.debug(TAG, "onReceiveCSAdList : size=" + adList.size());
                  csInfo.setAdList(adList);
              }
          }

          @Override
          public void onError(int errorCode, String failMessage) {
              Logger.info(TAG, "onError : code=" + errorCode + ", message=" + failMessage);

              // Any error from either request shows the resolved message, if there is one, and
              // closes the form. A failed list load therefore also ends the screen.
              hideProgress();
              String message = new ErrorMessageResolver(EltetecContactActivity.this).getMessage(errorCode, failMessage);
              if (message != null) {
                  showToast(message, Toast.LENGTH_SHORT);
              }
              finish();
          }

        @Override
        public void onSuccess() {
            Logger.debug(TAG, "onSuccess");
            hideProgress();
            showToast(getResources().getIdentifier("eltetec_offerwall_question_complete", "string", getPackageName()), Toast.LENGTH_SHORT);
            // The launching intent is returned with RESULT_OK so the caller can tell the question
            // was sent.
            setResult(RESULT_OK, getIntent());
            finish();
        }
    };
}
