/*
 * Shows a dialog with a 4-column grid of background images whose resource list is chosen by the
 * current aspect ratio, and can mix native ads into it. The constructor fills the shared list
 * mData and builds the adapter with ad colours taken from resources. onCreate inflates the layout
 * and wires the close button. When the native_popup flag is on, it hides the grid behind a
 * spinning image while ads load, puts the loaded ads at computed positions in mData and then shows
 * the grid. The span lookup gives each ad a full row, and onStop destroys every loaded ad.
 */
package com.telmeLix.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.telmeLix.R;
import com.telmeLix.adapters.AdapterWithNative;
import com.telmeLix.adapters.CustomBGImageAdapter;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.appHelpers.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class CustomBGImageDialog extends Dialog {
    private RecyclerView mRecyclerView;
    private ArrayList<Object> mData = new ArrayList<>();
    private ImageView progressBar;
    private CustomBGImageAdapter mCustomBGImageAdapter;
    GridLayoutManager layoutManager;
    ArrayList<UnifiedNativeAd> nativeAds = new ArrayList<>();
    AdLoader adLoader;

    public CustomBGImageDialog(Context context) {
        super(context, R.style.Dialog);
        Resources resources = new Resources();
        resources.setContext(context);
        // The prefix comes from CURRENT_ASPECT split on ':'. For example "9:16" gives "bg_9_16_".
        // The value must contain a colon, or index 1 throws ArrayIndexOutOfBoundsException.
        resources.listRaw("bg_" + TelmeLix.CURRENT_ASPECT.split(":")[0] + "_" + TelmeLix.CURRENT_ASPECT.split(":")[1] + "_");
        // mData is the same list object that is handed to the adapter below. The ad callback later
        // edits it in place.
        mData.addAll(resources.resources);
        AdapterWithNative.NativeAdSettings nativeAdSettings = new AdapterWithNative.NativeAdSettings();
        nativeAdSettings.setBgdColor(ContextCompat.getColor(getContext(), R.color.nativePopUpBgdColor));
        nativeAdSettings.setTitleColor(ContextCompat.getColor(getContext(), R.color.nativePopUpTitleColor));
        nativeAdSettings.setCtaTextColor(ContextCompat.getColor(getContext(), R.color.nativePopUpCtaTextColor));
        nativeAdSettings.setCtaBgdColor(ContextCompat.getColor(getContext(), R.color.nativePopUpCtaBgdColor));
        nativeAdSettings.setRadius(getContext().getResources().getBoolean(R.bool.nativePopUpCtaRadius));
        nativeAdSettings.setStroke(getContext().getResources().getBoolean(R.bool.nativePopUpCtaStroke));
        nativeAdSettings.setCtaStrokeColor(ContextCompat.getColor(getContext(), R.color.nativePopUpCtaStrokeColor));
        // The context must be an Activity, or this cast throws ClassCastException.
        mCustomBGImageAdapter = new CustomBGImageAdapter((Activity) context, mData, nativeAdSettings, false);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categories_dialog);
        progressBar = findViewById(R.id.progressBar);
        mRecyclerView = findViewById(R.id.recylerV);
        // Four columns; the ad layout code hardcodes the same count as numOfColumns.
        layoutManager = new GridLayoutManager(getContext(), 4);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mCustomBGImageAdapter);
        findViewById(R.id.closeI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TelmeLix.isDialogUp = false;
                dismiss();
            }
        });

        if (getContext().getResources().getBoolean(R.bool.native_popup)) {
            mRecyclerView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            Animation animRotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_picture);
            // The spinner repeats its animation up to 200 times, until one of the reveal paths
            // clears it.
            animRotate.setRepeatCount(200);
            progressBar.startAnimation(animRotate);
            // This reveals the grid after 3000 ms whether or not the ads have finished. The load
            // and failure callbacks may reveal it earlier.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    progressBar.clearAnimation();
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }, 3000);
            nativeAds.clear();
            adLoader = new AdLoader.Builder(getContext(), getContext().getString(R.string.adMob_native))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                            nativeAds.add(nativeAd);
                            // The callback runs once per ad. The list is rebuilt only when the
                            // loader reports it is done, so that all ads of the batch are placed
                            // together.
                            if (!adLoader.isLoading()) {
                                int numOfColumns = 4;
                                // The first ad goes after three full rows, at index 12.
                                int start = 3 * numOfColumns;
                                List<Integer> positions = new ArrayList<>();
                                if (start < mData.size()) {
                                    positions.add(start);
                                }
                                // counter is 1 at index 13 and grows by one per item, so a
                                // position is added every 25 items. With 50 images the positions
                                // are 12 and 37. The size used here still counts any ads left from
                                // an earlier load.
                                for (int i = start + 1, counter = 1; i < mData.size(); i++) {
                                    if (counter % (numOfColumns * 6 + 1) == 0) {
                                        positions.add(i);
                                    }
                                    counter++;
                                }

                                // Ads inserted by an earlier load are stripped before new ones go
                                // in, so ads are not duplicated.
                                ListIterator litr = mData.listIterator();
                                while (litr.hasNext()) {
                                    if (litr.next() instanceof UnifiedNativeAd) {
                                        litr.remove();
                                    }
                                }
                                // Positions go in ascending order, so each insertion shifts later
                                // items by one. Extra positions are skipped when fewer ads loaded.
                                // Extra ads are not shown, but they stay in nativeAds for onStop.
                                for (int i = 0; i < positions.size(); i++) {
                                    if (i < nativeAds.size()) {
                                        mData.add(positions.get(i), nativeAds.get(i));
                                    }
                                }
                                mCustomBGImageAdapter.setData(mData);
                                mCustomBGImageAdapter.notifyDataSetChanged();
                                progressBar.setVisibility(View.GONE);
                                progressBar.clearAnimation();
                                mRecyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // On failure the grid is shown with only the images.
                    super.onAdFailedToLoad(adError);
                    progressBar.setVisibility(View.GONE);
                    progressBar.clearAnimation();
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }).build();
            // Requests up to 5 ads in one batch.
            adLoader.loadAds(new AdRequest.Builder().build(), 5);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        // This needs layoutManager, which is created earlier in onCreate; before that the method
        // does nothing.
        setSpanSizeLookup();
    }

    @Override
    public void onBackPressed() {
        TelmeLix.isDialogUp = false;
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // Destroys every ad that was loaded, including ones never placed in the grid.
        for (UnifiedNativeAd nativeAd : nativeAds) {
            nativeAd.destroy();
        }
        super.onStop();
    }

    private void setSpanSizeLookup() {
        if (layoutManager != null) {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The bounds check guards positions past the adapter's data. An ad returns the
                    // full span count (4), so it fills its row; every other item takes one cell.
                    if (position < mCustomBGImageAdapter.getData().size() && mCustomBGImageAdapter.getData().get(position) instanceof UnifiedNativeAd) {
                        return layoutManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
    }
}
