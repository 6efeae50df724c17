/*
 * Shows the detail page for one ad item and turns its buttons into ad actions. create() builds the
 * view; initViews inflates the layout whose view ids come from TnkAdDetailLayout, then bindData
 * fills it from the AdItem, and each time the window becomes visible the confirm buttons are bound
 * again. A tap runs the item's work on a new thread, and that thread posts to one of three
 * handlers so the result is handled on the handler's looper. startAdAction leads to actionHandler,
 * runAdAction and openAd. The install dialog leads to runSilentTask, toastHandler and
 * handleResult. A landing tap leads to runRewardTask, finishHandler and finishAction. The video
 * listeners write viewCount and viewed, and startAdAction reads them to decide whether the action
 * may start.
 */
package com.tnkfactory.ad.reward;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tnkfactory.ad.AdMediaActivity;
import com.tnkfactory.ad.Logger;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

/**
 * Hosts one AdItem's detail page above the ad wall and removes itself from its parent when the
 * user cancels, presses back or finishes an action.
 */
@SuppressLint("ViewConstructor")
public class AdDetailView extends AdLayout {
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public final AdItem                item;
    /**
     * Set through setParentLayout. removeFromParent gives it focus before this view leaves the
     * tree, and openAd's video close callback calls updateAdList on it.
     */
    public AdWallView parentLayout = null;
    /**
     * Supplies every layout resource and view id that the getters below pass to findViewById, plus
     * the text formats and colours used in bindData.
     */
    public final TnkAdDetailLayout     layout;
    /**
     * Replaced in initViews with the settings' detailRatio, so the default of 2 only holds until
     * then.
     */
    public float					ratio = 2;
    /**
     * Stays null when the detail layout defines no per-action item layout. In that case the
     * index-taking getters fall back to the single tag and action views in the main layout.
     * Otherwise it holds one inflated row per campaign action, in action order.
     */
    public View[]                      actionViews = null;
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public Bitmap				iconBitmap = null;
    /**
     * Set by attachVideo once a player is placed in the content group. startAdAction passes it to
     * performAction.
     */
    public boolean               videoShown  = false;
    /**
     * Holds the last playTime reported by the player's progress callback. startAdAction compares
     * it with item.requiredCount.
     */
    public int       viewCount = 0;
    /**
     * Set when playback completes. It gates the action when the item requires a check and
     * requiredCount is 0.
     */
    public boolean 				viewed = false;
    /**
     * Keeps the last toast shown, so a new tap or a detach can cancel it before another one is
     * shown.
     */
    public Toast					toast	= null;
    ///////////////////////////////////////////////////////////////////////////////////////////////
    // handlers

    public static class BindHandler extends Handler {
        /**
         * The reference is weak, so a message still queued does not keep a removed detail view
         * reachable. If the view has been collected, the message is dropped.
         */
        public final WeakReference<AdDetailView> detailRef;

        /**
         * Like the other two handlers, it uses Handler's no-argument constructor. It is therefore
         * tied to the looper of the thread that builds this view, and handleMessage runs there.
         */
        public BindHandler(AdDetailView detailView) {
            detailRef = new WeakReference<>(detailView);
        }

        @Override
        public void handleMessage(Message msg) {
            AdDetailView detailView = detailRef.get();
            if (detailView != null) {
                // Reached after performAction finishes on the worker thread started by
                // startAdAction.
                detailView.runAdAction();
            }
        }
    }
    /**
     * Receives the empty message sent when performAction has finished.
     */
    public final Handler		actionHandler   = new BindHandler(this);

    public static class ToastHandler extends Handler {
        public final WeakReference<AdDetailView> detailRef;

        public ToastHandler(AdDetailView detailView) {
            detailRef = new WeakReference<>(detailView);
        }

        @Override
        public void handleMessage(Message msg) {
            AdDetailView detailView = detailRef.get();
            if (detailView != null) {
                // Reached after runSilently finishes on the worker thread from runSilentTask.
                detailView.handleResult();
            }
        }
    }
    /**
     * Receives the message sent by runSilentTask after the install-dialog path has started the
     * app.
     */
    public final Handler		toastHandler    = new ToastHandler(this);

    public static class FinishHandler extends Handler {
        public final WeakReference<AdDetailView> detailRef;

        public FinishHandler(AdDetailView detailView) {
            detailRef = new WeakReference<>(detailView);
        }

        @Override
        public void handleMessage(Message msg) {
            AdDetailView detailView = detailRef.get();
            if (detailView != null) {
                // Reached after requestReward finishes on the worker thread from runRewardTask.
                detailView.finishAction();
            }
        }
    }
    /**
     * Receives the message sent by runRewardTask after the landing path has opened the app.
     */
    public final Handler		finishHandler   = new FinishHandler(this);

    ///////////////////////////////////////////////////////////////////////////////////////////////
    public AdDetailView(Context context, AdItem item, TnkAdDetailLayout dtlLayout, int id) {
        // The id set here is always the constant passed by create().
        super(context);

        setId(id);
        this.item = item;
        this.layout = dtlLayout;

        // Inflation happens in the constructor, so the id getters work as soon as construction
        // returns. Data is bound later by create().
        initViews(context);
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private void initViews(Context context) {

        // The ratio comes from the shared SDK settings, so every detail view built from the same
        // settings uses the same value.
        ratio = SdkHolder.getInstance(context).getSettings().detailRatio;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent and given match-parent params here, because
        // inflating with a null root drops any params from the XML.
        View inflated = inflater.inflate(layout.layout, null);
        inflated.setLayoutParams(lp);

        // read action layout
        if (layout.actionItem.layout == 0) {
            actionViews = null;
        }
        else {
            // One row is created for each campaign action of the item. Each row is inflated from
            // the same action-item layout.
            actionViews = new View[item.getActionCount()];
            for (int i = 0; i < actionViews.length; i++) {
                View actionView = inflater.inflate(layout.actionItem.layout, null);
                // The target list is looked up inside the inflated tree, which is not yet attached
                // to this view. If the id is missing, the rows are still kept in actionViews but
                // never shown.
                ViewGroup actionGroup = inflated.findViewById(layout.idActionList);
                if (actionGroup != null) {
                    actionGroup.addView(actionView);
                }
                actionViews[i] = actionView;
            }
        }

        // The inflated tree must be added before getDescButton is called below, because that
        // getter searches this view's children.
        addView(inflated);

        TextView descButton = (TextView)getDescButton();
        if (descButton != null) {
            descButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces the shortened description with the full text. The button then hides
                    // itself, so it can only be used once.
                    updateDescription();
                    v.setVisibility(View.GONE);
                }
            });
        }

    }
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private ImageView getIconView() { return findViewById(layout.idIcon); }
    private TextView getTitleView() { return findViewById(layout.idTitle); }
    private TextView getSubtitleView() { return findViewById(layout.idSubtitle); }
    private TextView getSecondSubtitleView() { return findViewById(layout.idSecondSubtitle);}
    private TextView getSecondTitleView() { return findViewById(layout.idSecondTitle); }
    private TextView getPointView() { return findViewById(layout.idPoint); }
    private TextView getUnitView() { return findViewById(layout.idUnit); }
    private TextView getSecondPointView() { return findViewById(layout.idSecondPoint); }
    private TextView getSecondUnitView() { return findViewById(layout.idSecondUnit); }
    private TextView getConfirmView() { return findViewById(layout.idConfirm);}
    private TextView getSecondConfirmView() { return findViewById(layout.idSecondConfirm);}
    private TextView getHeaderTitleView() { return findViewById(layout.idHeaderTitle); }
    private TextView getCancelView() { return findViewById(layout.idCancel);}

    /**
     * When actionViews is set, index must be below its length. Without action rows, the index is
     * ignored and the main layout's tag view is returned.
     */
    private TextView getTagView(int index) { return actionViews == null ? findViewById(layout.idTag) : actionViews[index].findViewById(layout.actionItem.idTag); }
    /**
     * Returns null without action rows, because the main layout has no tag point or unit ids.
     * bindData checks for that null.
     */
    private TextView getTagPointView(int index) { return actionViews == null ? null : actionViews[index].findViewById(layout.actionItem.idTagPoint); }
    private TextView getTagUnitView(int index) { return actionViews == null ? null : actionViews[index].findViewById(layout.actionItem.idTagUnit); }
    private TextView getActionView(int index) { return actionViews == null ? findViewById(layout.idAction) : actionViews[index].findViewById(layout.actionItem.idAction); }

    private ViewGroup getContentView() {return findViewById(layout.idContent);}
    private TextView getCampnTypeView() {return findViewById(layout.idCampnType);}
    private ViewGroup getPriceLayout() { return findViewById(layout.priceLayout); }
    private TextView getOrgPriceView() { return findViewById(layout.idOrgPrice); }
    private TextView getPrdPriceView() { return findViewById(layout.idPrdPrice); }

    //    app description
    private TextView getAppDescView() { return findViewById(layout.idAppDesc); }
    private View getAppDescSeparator() {return findViewById(layout.idAppDescSeparator);}
    private View getDescButton() {return findViewById(layout.idDescButton);}

    private TextView getJoinDescView() { return findViewById(layout.idJoinDesc); }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // binding
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public class IconLoadThread extends Thread {
        public Handler handler		= null;
        public AdItem item		= null;

        public IconLoadThread(AdItem item, Handler handler) {
            super();
            this.item	= item;
            this.handler= handler;
        }

        @Override
        public void run() {
            // Runs off the main thread and writes the outer view's shared iconBitmap field, which
            // the handler in loadIcon reads afterwards.
            iconBitmap  = item.loadImageBitmap(getContext());
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Used for the banner image. The bitmap loads on a new thread, and the handler, created on the
     * calling thread, either shows it or hides the image view if loading returned null.
     */
    private void loadIcon(final AdItem item, final ImageView imageView) {
        if (imageView != null) {
            new IconLoadThread(item, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (imageView != null) {
                        if (iconBitmap != null) {
                            imageView.setImageBitmap(iconBitmap);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Chooses the label and click behaviour from the item's current state, so it is re-run
     * whenever the window becomes visible. An installed, runnable item branches on the first
     * campaign item's type. Any other item gets the confirm text and the join listener.
     */
    private void bindButton(TextView button) {
        if (button == null) return;

        OnClickListener clickListener;

        if (item.checkInstalled(context) && item.checkRunnable(context)) {
            // Only the first campaign item decides the button. For example, type 0 shows the open
            // label and the install dialog, type 3 the join label, 150 the reward label, and 5 the
            // install label with the launch listener.
            int type = item.getCampaignItem(0).type;
            if (type == 0) {
                button.setText(StringTable.get().openLabel);
                clickListener = new InstallClickListener();
            } else if (type == 3) {
                button.setText(StringTable.get().joinLabel);
                clickListener = new StartClickListener();
            } else if (type > 100){
                button.setText(StringTable.get().rewardLabel);
                // The index comes from the media type rather than the campaign type. For example,
                // media type 103 gives index 3.
                int index = item.getMediaType() - 100;
                clickListener = new LandingClickListener(index);
            }else {
                button.setText(StringTable.get().installLabel);
                clickListener = new LaunchClickListener();
            }
        } else {
            CharSequence defaultText;
            if (item.getCampaignType() == 400){
                // Campaign type 400 uses its own confirm text. In both branches, the literal
                // "{unit}" is replaced with the item's unit before the styled text is built. If
                // the layout text is empty, the string table default is used.
                if (!ViewUtils.isEmpty(layout.confirmTextCPS)) {
                    String confirmText = layout.confirmTextCPS;
                    defaultText = ViewUtils.toStyledText(confirmText.replace("{unit}", item.getUnit()));
                } else {
                    defaultText = StringTable.get().defaultConfirmText;
                }
            } else {
                if (!ViewUtils.isEmpty(layout.confirmText)) {
                    String confirmText = layout.confirmText;
                    defaultText = ViewUtils.toStyledText(confirmText.replace("{unit}", item.getUnit()));
                } else {
                    defaultText = StringTable.get().defaultConfirmText;
                }
            }

            button.setText(defaultText);
            clickListener = new JoinClickListener();
        }

        button.setOnClickListener(clickListener);
    }

    public class JoinClickListener implements OnClickListener {
        private JoinClickListener() {}

        /**
         * Join and start only differ in the label bindButton gives them. Both go through the same
         * gated action flow.
         */
        @Override public void onClick(View v) {
            startAdAction();
        }
    }

    public class StartClickListener implements OnClickListener {
        private StartClickListener() {}

        @Override public void onClick(View v) {
            startAdAction();
        }
    }

    public class LaunchClickListener implements OnClickListener {
        private LaunchClickListener() {}

        @Override public void onClick(View v) {
            // Checks installation again at tap time, because the state may have changed since the
            // button was bound. If the app is gone, it falls back to the normal ad action.
            if (item.checkInstalled(context)) {
                try
                {
                    // getLaunchIntentForPackage can return null, and startActivity then throws.
                    // The catch logs the error and shows the launch-error toast, so the detail
                    // view stays open.
                    Intent launcher = context.getPackageManager().getLaunchIntentForPackage(item.getPackageName());
                    context.startActivity(launcher);
                    removeFromParent();
                }
                catch (Exception e)
                {
                    Logger.e("app launch error : " + e.toString());
                    Toast.makeText(context, StringTable.get().launchErrorMessage, Toast.LENGTH_LONG).show();
                }
            } else {
                startAdAction();
            }
        }
    }

    public class LandingClickListener implements OnClickListener {
        public int index   = 1;

        public LandingClickListener(int index) {
            super();
            this.index = index;
        }

        @Override public void onClick(View v) {
            // A landing reward needs the app to be installed. If it is not, the tap only shows a
            // toast and nothing runs.
            if (!item.checkInstalled(context)) {
                Toast.makeText(context, StringTable.get().needInstallMessage, Toast.LENGTH_LONG).show();
                return;
            }

            openLandingIntent();
        }
    }

    public class InstallClickListener implements OnClickListener {
        private InstallClickListener() {}

        @Override public void onClick(View v) {
            showInstallDialog();
        }
    }

    /**
     * Gates the action, then calls performAction on a new thread while the progress indicator is
     * shown. Completion goes back through actionHandler to runAdAction, which hides the progress
     * and opens the ad.
     */
    private void startAdAction() {
        if (item.requiresCheck()) {
            // Cancelling first keeps repeated taps from stacking toasts.
            if (toast != null) {
                toast.cancel();
            }

            // With a positive requiredCount, playback must have reached that count. For example,
            // requiredCount 15 with viewCount 10 shows the count toast and stops here. A negative
            // requiredCount matches neither branch and lets the action proceed.
            if (item.requiredCount > 0 && viewCount < item.requiredCount) {
                toast = Toast.makeText(context, String.format(StringTable.get().toastCountFormat, item.requiredCount), Toast.LENGTH_SHORT);
                toast.show();
                return;
            } else if (item.requiredCount == 0 && !viewed) {
                toast = Toast.makeText(context, StringTable.get().toastNotReady, Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
        }

        // The progress indicator shown here is hidden in runAdAction once the worker thread posts
        // back.
        showProgress(context);
        new Thread() {
            @Override public void run() {
                item.performAction(context, videoShown);
                actionHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    private void runSilentTask() {
        new Thread() {
            @Override public void run() {
                // Runs on a worker thread. The message is only sent after runSilently returns, so
                // handleResult sees the item's state after that call.
                item.runSilently(context);
                Message msg = toastHandler.obtainMessage();
                toastHandler.sendMessage(msg);
            }
        }.start();
    }

    private void runRewardTask() {
        new Thread() {
            @Override public void run() {
                // Same pattern as runSilentTask, but it calls requestReward and ends in
                // finishAction, which also saves the install state.
                item.requestReward(context);
                Message msg = finishHandler.obtainMessage();
                finishHandler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * A non-null block message means the action was refused. The message is shown and the view
     * stays open. Otherwise the view closes and the wall is marked finished.
     */
    private void handleResult() {
        hideProgress();
        String message	= item.getBlockMessage();
        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } else {
            removeFromParent();
            AdWallPrefs.markFinished(context);
        }
    }

    /**
     * The positive button starts the installed app and, if that works, runs the silent task. The
     * negative button does nothing, and the dialog closes without any action.
     */
    private void showInstallDialog() {
        ViewUtils.showDialog(context, "", StringTable.get().installMessage, StringTable.get().installPositive,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean requestReward	= false;
                        // An empty installer name makes the dialog show the already-installed
                        // message and stop before trying to launch anything.
                        String installer = context.getPackageManager().getInstallerPackageName(item.getPackageName());
                        if (ViewUtils.isEmpty(installer)) {
                            Toast.makeText(context, StringTable.get().alreadyInstalledMessage, Toast.LENGTH_LONG).show();
                            return;
                        }

                        Intent intent = ViewUtils.getLaunchIntent(context, item.getPackageName());
                        if (intent != null) {
                            try {
                                context.startActivity(intent);
                                // The flag is only set if startActivity returned without throwing.
                                // A null intent or a thrown exception leads to the open-fail toast
                                // instead.
                                requestReward = true;
                            } catch (Exception ignored) {}
                        }
                        if (requestReward) {
                            runSilentTask();
                        } else {
                            Toast.makeText(context, StringTable.get().openFailMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                }, StringTable.get().installNegative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    /**
     * Starts the app's launch intent. Only if that succeeds does it request the reward on a
     * background thread, so a failed launch never reaches requestReward.
     */
    private void openLandingIntent() {
        boolean requestReward = false;

        Intent launcher = ViewUtils.getLaunchIntent(context, item.getPackageName());
        if (launcher != null) {
            try {
                context.startActivity(launcher);
                requestReward = true;
            } catch (Exception ignored) {}
        }

        if (requestReward) {
            runRewardTask();
        } else {
            Toast.makeText(context, StringTable.get().openFailMessage, Toast.LENGTH_LONG).show();
        }
    }

    private void setupVideo(final ViewGroup group) {
        // Built for file or URL media. Mute and auto start come from the item, and autoStartMode 0
        // defers to ViewUtils.isAutoPlay while mode 1 always starts.
        AdVideoView videoView = new AdVideoView(context, 1, false, 0, true);
        if (item.muteMode == 1) {
            videoView.setMuteOnStart(true);
        }
        if (item.autoStartMode == 0) {
            if (ViewUtils.isAutoPlay(context)) {
                videoView.setAutoStart(true);
            }
        } else if (item.autoStartMode == 1) {
            videoView.setAutoStart(true);
        }

        videoView.setVideoProgressListener(new VideoProgressListener() {
            @Override
            public void onVideoStart(int playTime) {

            }

            @Override
            public void onVideoProgress(int playTime) {
                // Progress overwrites viewCount each time, so it always holds the latest reported
                // play time, not a running total.
                viewCount = playTime;
            }
        });
        videoView.setVideoActionListener(new VideoActionListener() {
            @Override
            public void onVideoAction(int videoWidth, int videoHeight) {
                // Resizes the content group once the player reports the video's own size,
                // replacing the fixed 200dp height set in attachVideo.
                fitGroupSize(group, videoWidth, videoHeight);
            }

            @Override
            public void onVideoComplete(View view) {
                viewed = true;
            }
        });

        // The listeners are attached even when group is null, but the player is only placed and
        // videoShown set when there is a group to hold it.
        if (group != null) {
            videoView.setMediaPath(item.mediaPath);
            attachVideo(group, videoView);
        }
    }

    /**
     * Fits a video of the given size into this view. For a wider frame the height fits at 80%;
     * otherwise the width fills. For example, a 1080x1920 frame and a 1920x1080 video give
     * widthRatio 0.5625 and a 1080x607 group. A 1920x1080 frame and a 640x480 video give scale
     * 2.25*0.8=1.8 and a 1152x864 group.
     */
    private void fitGroupSize(ViewGroup group, int width, int height) {
        float frameWidth    = getWidth();
        float frameHeight   = getHeight();

        float floatWidth    = width;
        float floatHeight   = height;
        float frameRatio    = frameWidth / frameHeight;
        float widthRatio    = frameWidth / floatWidth;
        float heightRatio   = frameHeight / floatHeight;

        if (frameRatio > (floatWidth / floatHeight)) {
            // height fit
            float scale = (heightRatio * 0.8f);
            int w = (int)(floatWidth * scale);
            int h = (int)(floatHeight * scale);

            // The group's existing layout params are changed in place, so they must already exist.
            // attachVideo sets them before any video size is reported.
            group.getLayoutParams().width = w;
            group.getLayoutParams().height = h;
        } else {
            // width fit
            int w = (int)(floatWidth * widthRatio);
            int h = (int)(floatHeight * widthRatio);

            group.getLayoutParams().width = w;
            group.getLayoutParams().height = h;
        }
        group.requestLayout();
    }

    private void attachVideo(final ViewGroup group, ViewGroup video) {
        // Sets a starting height of 200dp, full width and centred horizontally. fitGroupSize later
        // replaces these dimensions.
        int dpHeight = ViewUtils.dp(200);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpHeight);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        group.setLayoutParams(lp);
        // Clearing the group first means a video replaces any banner image that bindData added
        // earlier.
        group.removeAllViews();
        group.addView(video);
        group.setVisibility(View.VISIBLE);
        videoShown = true;
    }

    /**
     * Places a YouTube player in the group. With youtubeComplete true, the player neither auto
     * starts nor gets a progress listener, so replaying after completion no longer changes
     * viewCount.
     */
    private void attachYoutubeVideo(final ViewGroup group, boolean youtubeComplete) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        YoutubeVideoView youtubeView = new YoutubeVideoView(context, 1, 0);
        youtubeView.setLayoutParams(lp);

        if (item.muteMode == 1) {
            youtubeView.setMuteOnStart(true);
        }

        if (youtubeComplete) {
            youtubeView.setAutoStart(false);
        } else {
            if (item.autoStartMode == 0) {
                if (ViewUtils.isAutoPlay(context)) {
                    youtubeView.setAutoStart(true);
                }
            } else if (item.autoStartMode == 1) {
                youtubeView.setAutoStart(true);
            }
            youtubeView.setVideoProgressListener(new VideoProgressListener() {
                @Override
                public void onVideoStart(int playTime) {

                }

                @Override
                public void onVideoProgress(int playTime) {
                    viewCount = playTime;
                }
            });
        }

        youtubeView.setVideoActionListener(new VideoActionListener() {
            @Override
            public void onVideoAction(int width, int height) {

            }

            @Override
            public void onVideoComplete(View view) {
                viewed = true;
                // reattach the player without auto start once playback has finished
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        attachYoutubeVideo(group, true);
                    }
                });
            }
        });

        if (group != null) {
            youtubeView.setYoutubeId(item.youtubeId);
            attachVideo(group, youtubeView);
        }

    }

    /**
     * Fills every view the layout defines from the item. Each getter may return null when the
     * layout lacks that id, so each step checks before use. The content group is hidden first and
     * only shown when a banner or video is attached.
     */
    private void bindData(Context context) {

        AdCampaignItem first = item.getCampaignItem(0);
        final ViewGroup group = getContentView();
        if (group != null) {
            group.setVisibility(View.GONE);
        }

        final String imgUrl = item.getImageUrl();
        if (imgUrl != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The banner is kept in the bannerView field and filled through loadIcon, which loads
            // the item's image off the main thread.
            bannerView = new ImageView(context);
            bannerView.setLayoutParams(lp);
            bannerView.setAdjustViewBounds(true);

            loadIcon(item, bannerView);

            if (group != null) {
                group.setVisibility(View.VISIBLE);
                group.removeAllViews();
                group.addView(bannerView);
            }
        }

        // Video is skipped when the first campaign item's type is 3. A YouTube id takes precedence
        // over a media path, and either one replaces the banner in the group.
        if (first.type != 3) {
            if (!ViewUtils.isEmpty(item.youtubeId)) {
                attachYoutubeVideo(group, false);
            } else if (!ViewUtils.isEmpty(item.mediaPath)) {
                setupVideo(group);
            }
        }

        final TextView headerTitle = getHeaderTitleView();
        if (headerTitle != null) {
            headerTitle.setText(item.getCampaignType() == 400
                    ? StringTable.get().cpsTitle : StringTable.get().cpcTitle);
        }
        final ImageView icon = getIconView();
        if (icon != null) {
            String iconUrl = item.getIconUrl();
            // A non-empty icon URL is loaded with ImageLoader. Otherwise the bitmap comes from the
            // image cache, keyed by the ad id and icon key.
            if (iconUrl != null && !iconUrl.equals("")) {
                ImageLoader loader = new ImageLoader(context);
                loader.load(icon, iconUrl);
            } else {
                icon.setImageBitmap(ImageCache.getInstance().getBitmap(context, item.getAdId(), item.getIconKey()));
            }
        }

        TextView title = getTitleView();
        if (title != null) {
            title.setText(item.getTitle());
        }

        TextView subtitle = getSubtitleView();
        if (subtitle != null) {
            // Replacing spaces with non-breaking spaces stops the text from wrapping at those
            // spaces.
            subtitle.setText(item.getDescription().replace(" ", "\u00A0"));
        }

        TextView secondTitle = getSecondTitleView();
        if (secondTitle != null) {
            secondTitle.setText(item.getTitle());
        }

        TextView secondSub = getSecondSubtitleView();
        if (secondSub != null) {
            secondSub.setText(item.getDescription().replace(" ", "\u00A0"));
        }

        // The formatted point string is shared by the first and second point views, so both show
        // the same text.
        String point = ViewUtils.formatNumber(item.getPointValue());
        TextView pointView = getPointView();
        if (pointView != null) {
            pointView.setText(point);
        }

        TextView unitView = getUnitView();
        if (unitView != null) {
            unitView.setText(item.getUnit());
        }

        TextView secondPoint = getSecondPointView();
        if (secondPoint != null) {
            secondPoint.setText(point);
        }

        TextView secondUnitView = getSecondUnitView();
        if (secondUnitView != null) {
            secondUnitView.setText(item.getUnit());
        }

        ViewGroup priceLayout = getPriceLayout();
        if (priceLayout != null) {
            if (item.getCampaignType() == 400) {
                priceLayout.setVisibility(View.VISIBLE);

                // The pattern groups thousands, so 12500 becomes "12,500" before the fixed suffix
                // is added.
                DecimalFormat formatter = new DecimalFormat("#,###");

                TextView orgPrice = getOrgPriceView();
                if (orgPrice != null && item.orgPrice > 0 ) {
                    orgPrice.setText(formatter.format(item.orgPrice) + "원");
                    // The original price is struck through by adding the strike-through flag to
                    // the paint flags already set.
                    orgPrice.setPaintFlags(orgPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }

                TextView prdPrice = getPrdPriceView();
                if (prdPrice != null && item.prdPrice > 0) {
                    prdPrice.setText(formatter.format(item.prdPrice) + "원");
                }

                // When both prices are equal, only the product price stays visible. This applies
                // even when they are 0 and neither text was set.
                if (item.orgPrice == item.prdPrice && orgPrice != null) {
                    orgPrice.setVisibility(View.GONE);
                }
            } else {
                priceLayout.setVisibility(View.GONE);
            }
        }

        TextView campn = getCampnTypeView();
        if (campn != null) {
            int campnType = item.getCampaignType();
            // Only campaign type 400 uses the second colour and background. A background resource
            // of 0 means none is set, and the view keeps its own.
            int campnIndex = campnType == 400 ? 1 : 0;
            campn.setTextColor(layout.campn.getTextColor(campnIndex));
            int bg = layout.campn.getBackgroundRes(campnIndex);
            if (bg != 0) {
                campn.setBackgroundResource(bg);
            }

            // Each listed campaign type has its own status text. Any other value, including types
            // between the listed ones, gets the default status text.
            String campnText = campnType == 100
                    ? StringTable.get().statusText100
                    : campnType == 101
                    ? StringTable.get().statusText101
                    : campnType == 102
                    ? StringTable.get().statusText102
                    : campnType == 103
                    ? StringTable.get().statusText103
                    : campnType == 104
                    ? StringTable.get().statusText104
                    : campnType == 105
                    ? StringTable.get().statusText105
                    : campnType == 106
                    ? StringTable.get().statusText106
                    : campnType == 107
                    ? StringTable.get().statusText107
                    : campnType == 108
                    ? StringTable.get().statusText108
                    : campnType == 199
                    ? StringTable.get().statusText199
                    : campnType == 200
                    ? StringTable.get().statusText200
                    : campnType == 201
                    ? StringTable.get().statusText201
                    : campnType == 202
                    ? StringTable.get().statusText202
                    : campnType == 203
                    ? StringTable.get().statusText203
                    : campnType == 204
                    ? StringTable.get().statusText204
                    : campnType == 205
                    ? StringTable.get().statusText205
                    : campnType == 206
                    ? StringTable.get().statusText206
                    : campnType == 207
                    ? StringTable.get().statusText207
                    : campnType == 299
                    ? StringTable.get().statusText299
                    : campnType == 300
                    ? StringTable.get().statusText300
                    : campnType == 301
                    ? StringTable.get().statusText301
                    : campnType == 302
                    ? StringTable.get().statusText302
                    : campnType == 399
                    ? StringTable.get().statusText399
                    : campnType == 400
                    ? StringTable.get().statusText400
                    : StringTable.get().statusTextDefault;
            campn.setText(campnText);
            campn.setVisibility(View.VISIBLE);
        }

        // Without action rows there is exactly one pass, which fills the main layout's tag and
        // action views for campaign item 0. With rows, pass i fills row i from campaign item i.
        for (int i = 0; i < (actionViews == null ? 1 : actionViews.length); i++) {
            String strPointValue = StringTable.get().formatPoint(item.getCampaignItem(i).pointValue);
            TnkAdTagLayout tlayout = layout.tag;
            String tagText   = tlayout.tagNormalFormat;
            String pointText = tlayout.pointFormat;
            String unitText = tlayout.pointUnitFormat;

            TextView tag		= getTagView(i);
            TextView tagPoint	= getTagPointView(i);
            TextView tagUnit	= getTagUnitView(i);

            if (tagPoint != null) {
                // Both placeholders are replaced before styling. For example, a format
                // "+{point}{unit}" with point "1,000" and unit "P" gives "+1,000P".
                pointText = pointText.replace("{point}", strPointValue).replace("{unit}", item.getUnit());
                tagPoint.setText(ViewUtils.toStyledText(pointText));
            }

            if (tagUnit != null) {
                unitText = unitText.replace("{point}", strPointValue).replace("{unit}", item.getUnit());
                tagUnit.setText(ViewUtils.toStyledText(unitText));
            }

            if (tag != null) {
                tagText = tagText.replace("{point}", strPointValue).replace("{unit}", item.getUnit());
                tag.setText(ViewUtils.toStyledText(tagText));

                // Only the normal state, index 0, is applied to tags. A colour or background of 0
                // leaves the layout's own styling in place.
                int normalColor = layout.tag.getTextColor(0);
                if (normalColor != 0) {
                    tag.setTextColor(normalColor);
                }

                int normalBg = layout.tag.getBackgroundRes(0);
                if (normalBg != 0) {
                    tag.setBackgroundResource(normalBg);
                }
            }

            // The action label comes from the same campaign item as the tag, so each row's label
            // matches its points.
            String actionLabel = item.getCampaignItem(i).getLabel(getContext());
            TextView action = getActionView(i);
            if (action != null) {
                action.setText(ViewUtils.toStyledText(actionLabel));
            }
        }
        //description
        TextView appDescView = getAppDescView();
        View appDescSeparator = getAppDescSeparator();
        View descButton = getDescButton();
        if (appDescView != null) {
            String descStr = item.getAppDesc();

            if (descStr != null && descStr.length() > 0) {
                // Builds a shortened description. Lines are added until the fifth line, or until
                // the text passes 150 characters. The line that crosses either limit is still
                // appended, but without a newline, and the desc button stays visible.
                String[] desc = descStr.split("\n");
                StringBuilder sb = new StringBuilder();
                // show at most five lines or about 150 characters; the desc button reveals the full text
                boolean hasDescButton = false;
                for (int i = 0; i < desc.length; i++) {
                    sb.append(desc[i]);

                    if ((i < 4 || i == desc.length - 1) && sb.length() <= 150) {
                        sb.append("\n");
                    } else {
                        hasDescButton = true;
                        break;
                    }
                }

                appDescView.setText(sb.toString());

                if (!hasDescButton && descButton != null) {
                    descButton.setVisibility(View.GONE);
                }
            } else {
                // With no description, the text view, the button and the separator are all hidden.
                appDescView.setVisibility(View.GONE);
                if (descButton != null) {
                    descButton.setVisibility(View.GONE);
                }
                if (appDescSeparator != null) {
                    appDescSeparator.setVisibility(View.GONE);
                }
            }

        } else {
            if (descButton != null) {
                descButton.setVisibility(View.GONE);
            }
            if (appDescSeparator != null) {
                appDescSeparator.setVisibility(View.GONE);
            }
        }

        TextView joinDescView		= getJoinDescView();
        if (joinDescView != null) {
            String joinDesc = item.getJoinDesc();
            // A missing join description falls back to one of two defaults, depending on whether
            // the item is join-only.
            if (ViewUtils.isEmpty(joinDesc)) {
                if (item.isJoinOnly()) {
                    joinDesc = StringTable.get().joinDescAlt;
                } else {
                    joinDesc = StringTable.get().joinDescDefault;
                }
            }
            joinDescView.setText(ViewUtils.toDisplayText(joinDesc));
        }

        TextView cancelBtn = getCancelView();
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    removeFromParent();
                }
            });
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    public static AdDetailView create(Context context, AdItem item, TnkAdDetailLayout dtlLayout) {
        // Builds the view, applies match-parent params, and binds all data before returning. The
        // confirm buttons are bound later, when the window becomes visible.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        AdDetailView view = new AdDetailView(context, item, dtlLayout, 96);
        view.setLayoutParams(lp);

        view.bindData(context);
        // The empty click listener makes the whole page clickable, so taps on empty areas are
        // consumed here and do not reach the views underneath.
        view.setOnClickListener(new OnClickListener() { @Override public void onClick(View v) {} });
        return view;
    }

    public void setParentLayout(AdWallView layout) {
        parentLayout = layout;
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels any toast still showing, so it does not outlive the detail page.
        super.onDetachedFromWindow();
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the detail page and consumes the key. Other keys return false and are
        // handled elsewhere.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            removeFromParent();
            return true;
        }
        return false;
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        // Binding on every show means a change in installed or runnable state between showings is
        // reflected in the labels and click behaviour.
        if (visibility == VISIBLE) {
            TextView confirm = getConfirmView();
            TextView secondConfirm = getSecondConfirmView();
            bindButton(confirm);
            bindButton(secondConfirm);
        }
    }

    @Override
    public AdLayout parentLayout() {
        return parentLayout;
    }

    @Override
    public void removeFromParent() {
        // Focus goes back to the wall before this view is removed, so key events such as back
        // reach the wall next.
        if (parentLayout != null) {
            parentLayout.requestFocus();
        }
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup)getParent();
            parent.removeView(this);
        }

        // The shared bitmap is recycled and cleared last, after this view has left the tree.
        if (iconBitmap != null) {
            iconBitmap.recycle();
            iconBitmap = null;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    public ImageView bannerView = null;

    /**
     * Shows the whole description, with a trailing newline to match the shortened text built in
     * bindData.
     */
    private void updateDescription() {
        TextView descView = getAppDescView();
        if (descView != null) {
            String descStr = item.getAppDesc();
            descStr += "\n";
            descView.setText(descStr);
        }
    }

    /**
     * Called after performAction finishes. A block message stops everything with a toast. Media
     * type 3 opens AdMediaActivity with the item, and the wall's list is refreshed when that
     * screen closes. Any other type opens through the item and closes this page on completion.
     */
    private void openAd() {
        String blockMsg	= item.getBlockMessage();

        if (blockMsg != null) {
            ViewUtils.showToast(context, blockMsg);
        } else {
            if (item.getMediaType() == 3){
                try{
                    AdMediaActivity.setVideoAdListener(new VideoAdListener() {
                        @Override
                        public void onLoad() {

                        }

                        @Override
                        public void onVideoCompleted(boolean rewardValid) {

                        }

                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onFailure(int errorCode) {

                        }

                        @Override
                        public void onClose(int type) {
                            Logger.d("############## onClose by detail view");
                            parentLayout.updateAdList();
                        }
                    });

                    final Intent startIntent = new Intent(context, AdMediaActivity.class);
                    startIntent.putExtra("extra_aditem", item);
                    context.startActivity(startIntent);
                }catch (Exception e){
                    Logger.e("failed to start video.");
                }
                // The page is removed whether or not the media activity started. A failure to
                // start is only logged.
                removeFromParent();
            }else {
                item.open(context, this, new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        removeFromParent();
                    }

                    @Override
                    public void onFailure() { }
                });
            }
        }
    }

    /**
     * The progress indicator is hidden before opening, so it does not stay visible while another
     * screen or the block message is shown.
     */
    private void runAdAction() {
        hideProgress();
        openAd();
    }

    private void finishAction() {
        hideProgress();

        String message	= item.getBlockMessage();
        if (message == null) {
            // The install state is saved under the ad id and campaign index before the page
            // closes. This is the only step that separates finishAction from handleResult.
            AdWallPrefs.saveInstallState(context, item.getAdId(), item.campaignIndex);
            removeFromParent();
            AdWallPrefs.markFinished(context);
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
