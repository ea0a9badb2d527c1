/*
 * Runs a camera screen that shows a filtered live preview in a TextureView, an animated radar, and
 * a ghost image that fades in with a sound on a repeating timer. The options menu, the filter card
 * dialog and a fling each set the renderer's filter, the title and mCurrentFilterIndex together.
 * Tapping the ghost offers a chat screen, and the capture item saves the preview drawn together
 * with the camera_frame layout. The exit paths (the abort button, back, the ad callbacks and
 * onDestroy) clear the timer on handler and stop or release the shared MediaPlayer.
 */
package com.zalvavex.ghostdetector.ghostfinder;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zalvavex.ghostdetector.ghostfinder.Helper_machlu.Helper;
import com.tristate.radarview.LatLongCs;
import com.tristate.radarview.ObjectModel;
import com.tristate.radarview.RadarViewC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class MainActivity_Machlu extends AppCompatActivity implements GestureDetector.OnGestureListener {
    /**
     * Request codes matched in onRequestPermissionsResult; a grant for either one triggers that
     * feature's follow-up action.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 100;
    private static final int REQUEST_CAMERA_PERMISSION = 101;
    /**
     * onOptionsItemSelected sets this even for the capture and filters items, so it does not
     * always hold a filter id.
     */
    private int filterId = R.id.iv_filter_1;
    private TextureView textureView;
    private CameraRenderer_Machlu renderer;
    /**
     * Index into both TITLES and FILTER_RES_IDS; starting at 0 matches the title set in onCreate.
     */
    private int mCurrentFilterIndex = 0;
    private RelativeLayout main;
    GestureDetector mGestureDetector;
    private MediaPlayer ghostFoundMP;
    /**
     * Carries the repeating ghost runnable; it is created in setSensor only when the player
     * exists, and removeCallbacksAndMessages(null) on it stops further appearances.
     */
    private Handler handler;
    private ImageView ghostImg;
    private FrameLayout container;
    RadarViewC mRadarCustom;
    ArrayList<ObjectModel> mDataSet = new ArrayList<>();
    private LatLongCs mLatCenter = new LatLongCs(23.0663701, 72.5295074);
    private static final String SENSOR = "sensor";
    /**
     * TITLES and FILTER_RES_IDS are parallel arrays, and mCurrentFilterIndex indexes both. Keep them
     * the same length and in the same order.
     */
    String[] TITLES = new String[]{
            "EMInterference",
            "Blueorange",
            "Mapping",
            "Negative",
            "Casting",
            "Relief"};

    Integer[] FILTER_RES_IDS = new Integer[]{
            R.id.cv_filter_1,
            R.id.cv_filter_2,
            R.id.cv_filter_3,
            R.id.cv_filter_4,
            R.id.cv_filter_5,
            R.id.cv_filter_6};

    /**
     * indexOf boxes the int id and compares with equals, so a selected card id maps back to its
     * position in FILTER_RES_IDS, or to -1 if absent.
     */
    ArrayList<Integer> mFilterArray = new ArrayList<Integer>(Arrays.asList(FILTER_RES_IDS));
    /**
     * Keeps setSensor from starting a second timer while one is pending; each fade-out sets it
     * back to false.
     */
    private boolean isShown = false;
    private InterstitialAd mInterstitialAd_fb = null;
    private AlertDialog loading_dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_camera_view_machlu);
        setTitle(TITLES[mCurrentFilterIndex]);
        textureView = findViewById(R.id.texture_view);
        main = findViewById(R.id.rl_main);

        // Without the camera permission no preview is built here; after a grant,
        // onRequestPermissionsResult recreates the activity so this check passes. When a rationale
        // is due, only a toast appears and no request is made.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Toast.makeText(this, "Camera access is required.", Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_CAMERA_PERMISSION);
            }
        } else {
            setupCameraPreviewView();
        }

        ghostImg = findViewById(R.id.IV_ghost);
        // setSensor starts its timer only if this is non-null, so it must be created before that
        // call.
        ghostFoundMP = MediaPlayer.create(this, R.raw.found_ghost);
        SetUpRadarView();
        setSensor();
        // Creating this after setupCameraPreviewView works because the touch listener reads
        // mGestureDetector only when a touch arrives, which is after onCreate returns.
        mGestureDetector = new GestureDetector(this, this);
        // Routing abort through onBackPressed gives it the same ad-or-finish exit as the back key.
        findViewById(R.id.ll_abort).setOnClickListener(view -> {
            onBackPressed();
        });
    }


    private void showWorkingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity_Machlu.this);
        builder.setTitle("Please Wait");
        builder.setMessage("Ad is loading...");
        loading_dialog = builder.create();
        // Not cancelable, so back cannot dismiss it; only onAdLoaded or onError removes it, which
        // also blocks a second back press from starting another ad load.
        loading_dialog.setCancelable(false);
        loading_dialog.show();
    }

    private void removeWorkingDialog() {
        // Both onError and onAdLoaded call this, and clearing the field makes a second call do
        // nothing.
        if (loading_dialog != null) {
            loading_dialog.dismiss();
            loading_dialog = null;
        }
    }



    private void initInterstitial_fb() {
        // The activity finishes only from the listener: after the ad is dismissed, or at once on a
        // load error.
        showWorkingDialog();
        mInterstitialAd_fb = new InterstitialAd(MainActivity_Machlu.this, getString(R.string.interstitial_fb));
        InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Only a player that is still sounding is stopped here; onDestroy releases the
                // last player in any case.
                if (ghostFoundMP != null && ghostFoundMP.isPlaying()) {
                    ghostFoundMP.stop();
                    ghostFoundMP.release();
                }
                handler.removeCallbacksAndMessages(null);
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // no ad to show: close the blocking dialog and leave as without network
                removeWorkingDialog();
                if (ghostFoundMP != null && ghostFoundMP.isPlaying()) {
                    ghostFoundMP.stop();
                    ghostFoundMP.release();
                }
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                finish();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                removeWorkingDialog();
                // The exit is deferred to onInterstitialDismissed, so the screen stays open while
                // the ad is shown.
                mInterstitialAd_fb.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        mInterstitialAd_fb.loadAd(mInterstitialAd_fb.buildLoadAdConfig().withAdListener(adListener).build());
    }

    private void setSensor() {
        if (!isShown) {
            isShown = true;
            if (ghostFoundMP != null) {
                int min = 4000;
                int max = 8000;
                // nextInt(4001) returns 0 to 4000, so the delay is 4000 to 8000 ms inclusive; e.g.
                // 1300 gives 5300 ms. It is drawn once, so every later appearance reuses it.
                int time = new Random().nextInt((max - min) + 1) + min;
                handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A new player for each appearance replaces the field, so the exit paths
                        // stop the most recent one. The one it replaces is released first.
                        ghostFoundMP.release();
                        ghostFoundMP = MediaPlayer.create(MainActivity_Machlu.this, R.raw.found_ghost);
                        ghostFoundMP.start();
                        // Fades the ghost in from transparent to opaque over 2000 ms.
                        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                        animation.setInterpolator(new DecelerateInterpolator());
                        animation.setDuration(2000);
                        ghostImg.setAnimation(animation);
                        ghostImg.setVisibility(View.VISIBLE);
                        // Redraws the radar with its one dot at each appearance.
                        loadTempData();
                        // This fade-out runnable goes through its own Handler, so
                        // removeCallbacksAndMessages on handler does not remove it.
                        Handler handler_detect = new Handler(Looper.getMainLooper());
                        handler_detect.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                                animation.setStartOffset(2000);
                                animation.setDuration(2000);
                                ghostImg.setAnimation(animation);
                                ghostImg.setVisibility(View.GONE);
                                // Resetting here lets a later setSensor call start a new timer.
                                isShown = false;
                            }
                        }, 2000);
                        // Re-posts the same runnable with the same delay, so with time 5300 the
                        // ghost appears at 5.3 s, 10.6 s and so on, each followed 2 s later by the
                        // fade-out runnable.
                        handler.postDelayed(this, time);
                    }
                }, time);
            }

        }
        // Set whether or not the timer started, so the ghost image is clickable from the start.
        ghostImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetectDialog();
            }
        });
    }

    /**
     * RadarView Initialization
     */
    private void SetUpRadarView() {
        mRadarCustom = findViewById(R.id.mRadarCustom);
        // setFillAfter keeps the background at the animation's last frame when it ends.
        animateRadar();
    }

    private void animateRadar() {
        ImageView img_background = findViewById(R.id.mImgRadarBack);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        animation.setFillAfter(true);
        img_background.startAnimation(animation);
    }

    private void loadTempData() {
        // Cleared first so each call leaves exactly one model in mDataSet rather than adding
        // another.
        mDataSet.clear();
        LatLongCs mLatFrom;
        // A fresh center view and dot view are inflated on every call and passed to setupData.
        LayoutInflater vi = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.layout_center_machlu, null);
        mLatFrom = new LatLongCs(23.070301, 72.517406);
        ImageView mImgNote = new ImageView(MainActivity_Machlu.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
        mImgNote.setLayoutParams(layoutParams);
        mImgNote.setImageResource(R.drawable.radar_dot);
        mDataSet.add(new ObjectModel(23.070390, 72.519176, 200, mImgNote));

        mRadarCustom.setupData(250, mDataSet, mLatFrom, v);
        mRadarCustom.setUpCallBack(new RadarViewC.IRadarCallBack() {
            @Override
            public void onViewClick(Object o, View view) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the first result is read, since each request asks for a single permission.
            case REQUEST_STORAGE_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "storage permission granted", Toast.LENGTH_SHORT).show();
                    Helper.SaveImage(this, "/GhostDetector", getFrameAsBitmap(main));
                }
                break;
            case REQUEST_CAMERA_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Recreating reruns onCreate, where the permission check now passes and the
                    // preview is set up.
                    recreate();
                }
                break;
        }
    }

    void setupCameraPreviewView() {
        renderer = new CameraRenderer_Machlu(this);
        textureView.setSurfaceTextureListener(renderer);
        // Returning true keeps the whole touch stream coming to this view, which the gesture
        // detector needs to see a fling.
        textureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mGestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });
        // Passes the view's new width and height to the renderer after each layout change; the
        // surface argument is null here.
        textureView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                renderer.onSurfaceTextureSizeChanged(null, view.getWidth(), view.getHeight());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        filterId = item.getItemId();
        // If a rationale is due, only a toast is shown and nothing is saved; otherwise the storage
        // grant in onRequestPermissionsResult performs the save.
        if (item.getItemId() == R.id.capture) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "External storage permission required.", Toast.LENGTH_SHORT).show();
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_STORAGE_PERMISSION);
                }
            } else {
                // The outer check has already found the permission granted, so this returns true
                // on every SDK level.
                if (isStoragePermissionGranted()) {
                    Helper.SaveImage(this, "/GhostDetector", getFrameAsBitmap(main));
                }
                return true;
            }
            return true;
        } else  if (item.getItemId() == R.id.filters) {
            showFilterDialog();
            return true;
        }
        // Any other item is treated as a filter choice: its title, its id as the renderer filter
        // and its position in FILTER_RES_IDS.
        setTitle(item.getTitle());
        if (renderer != null) {
            renderer.setSelectedFilter(filterId);
        }
        mCurrentFilterIndex = mFilterArray.indexOf(filterId);
        return true;
    }

    public boolean isStoragePermissionGranted() {
        // Runtime permissions start at API 23; below that the install-time grant is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }


    public Bitmap getFrameAsBitmap(View v) {
        // The camera frame comes from the TextureView; returns null if either bitmap is missing,
        // and Helper.SaveImage receives that null.
        Bitmap bitmap1 = textureView.getBitmap();
        Bitmap bitmap2 = getBitmapFromView(main);
        if (bitmap1 != null && bitmap2 != null) {
            return createSingleImageFromMultipleImages(bitmap1, bitmap2);
        } else return null;
    }

    private Bitmap createSingleImageFromMultipleImages(Bitmap firstImage, Bitmap secondImage) {

        // The result takes the first image's size and config, and the second is drawn on top at
        // the origin, so with a 1080x1920 frame any overlay area beyond 1080x1920 is clipped.
        Bitmap result = Bitmap.createBitmap(firstImage.getWidth(), firstImage.getHeight(), firstImage.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(firstImage, 0f, 0f, null);
        canvas.drawBitmap(secondImage, 0f, 0f, null);
        return result;
    }

    public Bitmap getBitmapFromView(View view) {
        FrameLayout layout = findViewById(R.id.camera_frame);
        // Enables and builds the drawing cache of camera_frame each time, then returns the cached
        // bitmap.
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();
        return layout.getDrawingCache();

    }

    /**
     * Each card sets the same four things: filterId, the renderer filter, mCurrentFilterIndex and the
     * title. The card ids are exactly FILTER_RES_IDS, so indexOf never returns -1 here.
     */
    private void showFilterDialog() {
        final Dialog dialog = new Dialog(MainActivity_Machlu.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.filter_dialog_machlu);
        dialog.findViewById(R.id.cv_filter_1).setOnClickListener(view -> {
            filterId = R.id.cv_filter_1;
            if (renderer != null) {
                renderer.setSelectedFilter(R.id.cv_filter_1);
            }
            mCurrentFilterIndex = mFilterArray.indexOf(filterId);
            setTitle(TITLES[mCurrentFilterIndex]);
            dialog.dismiss();
        });

        dialog.findViewById(R.id.cv_filter_2).setOnClickListener(view -> {
            filterId = R.id.cv_filter_2;
            if (renderer != null) {
                renderer.setSelectedFilter(R.id.cv_filter_2);
            }
            mCurrentFilterIndex = mFilterArray.indexOf(filterId);
            setTitle(TITLES[mCurrentFilterIndex]);
            dialog.dismiss();
        });

        dialog.findViewById(R.id.cv_filter_3).setOnClickListener(view -> {
            filterId = R.id.cv_filter_3;
            if (renderer != null) {
                renderer.setSelectedFilter(R.id.cv_filter_3);
            }
            mCurrentFilterIndex = mFilterArray.indexOf(filterId);
            setTitle(TITLES[mCurrentFilterIndex]);
            dialog.dismiss();
        });

        dialog.findViewById(R.id.cv_filter_4).setOnClickListener(view -> {
            filterId = R.id.cv_filter_4;
            if (renderer != null) {
                renderer.setSelectedFilter(R.id.cv_filter_4);
            }
            mCurrentFilterIndex = mFilterArray.indexOf(filterId);
            setTitle(TITLES[mCurrentFilterIndex]);
            dialog.dismiss();
        });

        dialog.findViewById(R.id.cv_filter_5).setOnClickListener(view -> {
            filterId = R.id.cv_filter_5;
            if (renderer != null) {
                renderer.setSelectedFilter(R.id.cv_filter_5);
            }
            mCurrentFilterIndex = mFilterArray.indexOf(filterId);
            setTitle(TITLES[mCurrentFilterIndex]);
            dialog.dismiss();
        });

        dialog.findViewById(R.id.cv_filter_6).setOnClickListener(view -> {
            filterId = R.id.cv_filter_6;
            if (renderer != null) {
                renderer.setSelectedFilter(R.id.cv_filter_6);
            }
            mCurrentFilterIndex = mFilterArray.indexOf(filterId);
            setTitle(TITLES[mCurrentFilterIndex]);
            dialog.dismiss();
        });
        // Showing a dialog on a finishing activity has no window to attach to, so it is skipped
        // then.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
        // A stronger horizontal speed decides by velocityX, otherwise velocityY (ties included);
        // right or down steps back (-1), left or up steps forward (+1).
        int direction = 1;
        if (Math.abs(velocityX) > Math.abs(velocityY))
            if (velocityX > 0) direction = -1;
            else direction = 1;
        else if (velocityY > 0)
            direction = -1;
        else direction = 1;
        // From index 0 a right fling gives circleLoop(6, 0, -1), so newPos is -1, which wraps to 5
        // ("Relief"); a left fling from 5 gives 6, which wraps to 0.
        mCurrentFilterIndex = circleLoop(TITLES.length, mCurrentFilterIndex, direction);
        setTitle(TITLES[mCurrentFilterIndex]);
        if (renderer != null) {
            renderer.setSelectedFilter(FILTER_RES_IDS[mCurrentFilterIndex]);
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning false here still lets onFling fire, because the touch listener feeds every
        // event to the detector and returns true itself.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    private int circleLoop(int size, int current, int offset) {
        // The positive branch wraps any size through the modulo, but the negative branch adds size
        // only once, so it yields a valid index only when current + offset ≥ -size; onFling passes
        // ±1.
        if (offset == 0) return current;
        if (offset > 0) {
            int newPos = current + offset;
            return newPos >= size ? newPos % size : newPos;
        } else {
            int newPos = current + offset;
            return newPos < 0 ? size + newPos : newPos;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Ends this activity's ghost cycle, so that after a recreate only the new activity's runs, and
     * releases the last player, whether or not it is still playing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (ghostFoundMP != null) {
            ghostFoundMP.release();
        }
        if (mInterstitialAd_fb != null) {
            // Destroys the interstitial, including one whose load is still in progress when the
            // activity ends.
            mInterstitialAd_fb.destroy();
        }
    }

    public void ghostchat() {
        // Starts the chat screen with a fixed user id, a name from resources and status strings as
        // extras.
        Intent intent = new Intent(MainActivity_Machlu.this, UserChat_Machlu.class);
        intent.putExtra("USER_ID", 1);
        intent.putExtra("USER_NAME", getResources().getString(R.string.top_bar_txt));
        intent.putExtra("USER_ONLINE", "online");
        intent.putExtra("USER_TYPING", "Typing");
        startActivity(intent);
    }

    public void DetectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle("Ghost Detected");
        builder.setMessage("Do you want to chat with Ghost?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Stops further ghost appearances before leaving for the chat; onResume does not
                // restart them.
                handler.removeCallbacksAndMessages(null);
                ghostchat();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        // The buttons exist only once the dialog is shown, so their colours are set in onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.blue));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.red));
            }
        });
        dialog.show();
    }


    @Override
    public void onBackPressed() {
        // With a network the exit waits on the interstitial flow; without one the player is
        // stopped and the activity finishes at once.
        if(Helper.isNetworkAvailable(MainActivity_Machlu.this)) {
            initInterstitial_fb();
        } else {
            if (ghostFoundMP != null && ghostFoundMP.isPlaying()) {
                ghostFoundMP.stop();
                ghostFoundMP.release();
            }
            handler.removeCallbacksAndMessages(null);
            finish();
        }
    }
}
