/*
 * Builds and shows a dialog listing categories for stickers, frames or backgrounds, optionally
 * mixed with native ads. The constructor fills mData with Category rows according to type and
 * wraps it in a CategoriesAdapter; onCreate binds that adapter to the RecyclerView. When native
 * pop-up ads are enabled, loaded ads are spliced into mData at fixed positions and the adapter is
 * refreshed. Closing by button or back key clears TelmeLix.isDialogUp and calls the callback's
 * onDismiss, and onStop destroys every loaded ad.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.telmeLix.R;
import com.telmeLix.adapters.AdapterWithNative;
import com.telmeLix.adapters.CategoriesAdapter;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.models.Category;

import java.util.ArrayList;
import java.util.ListIterator;

public class CategoryDialog extends Dialog {
    private RecyclerView mRecyclerView;
    private CategoryDialogInterface mCategoryDialogInterface;
    /**
     * Holds Category rows and, once ads load, UnifiedNativeAd objects, in display order; the
     * adapter receives this same list.
     */
    private ArrayList<Object> mData = new ArrayList<>();
    CategoriesAdapter categoriesAdapter;
    AdLoader adLoader;
    private ImageView progressBar;
    /**
     * Ads delivered by the current load, in arrival order; they are placed into mData in this
     * order and destroyed in onStop.
     */
    ArrayList<UnifiedNativeAd> nativeAds = new ArrayList<>();

    /**
     * The context must be an Activity, because it is cast to one when the adapter is created; any
     * type other than the three handled leaves mData empty.
     */
    public CategoryDialog(Context context, boolean isPng, int type, CategoryDialogInterface categoryDialogInterface) {
        super(context, R.style.Dialog);
        this.mCategoryDialogInterface = categoryDialogInterface;


        if (type == TelmeLix.STICKERS) {
            String[] categories = context.getResources().getStringArray(R.array.sticker_categories);
            // Row 0 is always "All"; the rows after it use ids 1..n matching their position in the
            // string array.
            mData.add(new Category(0, R.drawable.sticker_category_all, "All"));

            for (int i = 0; i < categories.length; i++) {
                // Finds the drawable by name, e.g. index 0 gives "sticker_category_1"; Android's
                // getIdentifier returns 0 when no such drawable exists.
                int currentCatId = context.getResources().getIdentifier("sticker_category_" +
                        (i + 1), "drawable", context.getPackageName());
                mData.add(new Category(i + 1, currentCatId, categories[i]));
            }
        } else if (type == TelmeLix.FRAME) {
            String[] categories = context.getResources().getStringArray(R.array.frames_categories);
            mData.add(new Category(0, R.drawable.frame_category_all, "All"));

            for (int i = 0; i < categories.length; i++) {
                int currentCatId = context.getResources().getIdentifier("frame_category_" +
                        (i + 1), "drawable", context.getPackageName());
                mData.add(new Category(i + 1, currentCatId, categories[i]));
            }
        } else if (type == TelmeLix.BACKGROUND) {
            com.telmeLix.helpers.appHelpers.Resources resources = new com.telmeLix.helpers.appHelpers.Resources();
            resources.setContext(getContext());
            mData.add(new Category(0, R.drawable.no_bgd, "Transparent"));
            // Builds a raw-resource prefix from the current aspect, e.g. "16:9" becomes
            // "bg_16_9_", so the Image row appears only when backgrounds exist for that aspect.
            resources.listRaw("bg_" +
                    TelmeLix.CURRENT_ASPECT.split(":")[0] + "_" +
                    TelmeLix.CURRENT_ASPECT.split(":")[1] + "_");
            if (resources.resources.size() > 0)
                mData.add(new Category(1, R.drawable.image_bgd, "Image"));
            resources.listRaw("frame_texture_");
            if (resources.resources.size() > 0)
                mData.add(new Category(2, R.drawable.patterns_bgd, "Pattern"));
            mData.add(new Category(3, R.drawable.color_bgd, "Color"));
        }


        // Colors, corner radius and stroke for ad rows come from resources so the pop-up's ad
        // styling is set per build.
        AdapterWithNative.NativeAdSettings settings = new AdapterWithNative.NativeAdSettings();
        settings.setBgdColor(ContextCompat.getColor(getContext(), R.color.nativePopUpBgdColor));
        settings.setTitleColor(ContextCompat.getColor(getContext(), R.color.nativePopUpTitleColor));
        settings.setCtaTextColor(ContextCompat.getColor(getContext(), R.color.nativePopUpCtaTextColor));
        settings.setCtaBgdColor(ContextCompat.getColor(getContext(), R.color.nativePopUpCtaBgdColor));
        settings.setRadius(getContext().getResources().getBoolean(R.bool.nativePopUpCtaRadius));
        settings.setStroke(getContext().getResources().getBoolean(R.bool.nativePopUpCtaStroke));
        settings.setCtaStrokeColor(ContextCompat.getColor(getContext(), R.color.nativePopUpCtaStrokeColor));
        categoriesAdapter = new CategoriesAdapter((Activity) context, mData, settings, false, isPng, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categories_dialog);
        progressBar = findViewById(R.id.progressBar);

        mRecyclerView = findViewById(R.id.recylerV);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(categoriesAdapter);
        // Resets the shared dialog flag and notifies the callback before dismissing, matching what
        // onBackPressed does.
        findViewById(R.id.closeI).setOnClickListener(v -> {
            TelmeLix.isDialogUp = false;
            if (mCategoryDialogInterface != null) {
                mCategoryDialogInterface.onDismiss();
            }
            CategoryDialog.this.dismiss();
        });

        if (getContext().getResources().getBoolean(R.bool.native_popup)) {
            // Hides the list behind a spinning placeholder while ads load, so rows do not jump
            // when ads are inserted.
            mRecyclerView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_picture);
            animation.setRepeatCount(200);
            progressBar.startAnimation(animation);
            // Reveals the list after 3 seconds whether or not ads have arrived, so a slow load
            // never leaves the list hidden.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    progressBar.clearAnimation();
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }, 3000);
            // Starts each load with an empty ad list so only ads from this request are placed.
            nativeAds.clear();
            adLoader = new AdLoader.Builder(getContext(), getContext().getString(R.string.adMob_native))
                    .forUnifiedNativeAd(unifiedNativeAd -> {
                        nativeAds.add(unifiedNativeAd);
                        // This callback runs once per delivered ad; placement waits until the
                        // loader has finished the whole batch.
                        if (!adLoader.isLoading()) {
                            ArrayList<Integer> indexes = new ArrayList<>();
                            // first row
                            if (3 < mData.size()) {
                                // The first ad goes at position 3, and only when the list has more
                                // than three rows.
                                indexes.add(3);
                            }
                            int counter = 1;
                            for (int i = 4; i < mData.size(); i++) {
                                // Later slots repeat every numOfColumns*6+1 rows starting at index
                                // 4; e.g. if numOfColumns were 1, the period is 7, so counter
                                // reaches 7 at i=10 and 14 at i=17.
                                if (counter % (CustomDialog.numOfColumns * 6 + 1) == 0) {
                                    indexes.add(i);
                                }
                                counter++;
                            }
                            // drop previously inserted ads before placing the loaded ones
                            ListIterator iterator = mData.listIterator();
                            // Removes every ad already in mData so a repeated placement does not
                            // duplicate ads.
                            while (iterator.hasNext()) {
                                if (iterator.next() instanceof UnifiedNativeAd) {
                                    iterator.remove();
                                }
                            }

                            for (int i = 0; i < indexes.size(); i++) {
                                // Ads are inserted in ascending slot order, and slots beyond the
                                // number of loaded ads stay empty.
                                if (i < nativeAds.size())
                                    mData.add(indexes.get(i), nativeAds.get(i));
                            }
                            categoriesAdapter.setData(mData);
                            categoriesAdapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);
                            progressBar.clearAnimation();
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            progressBar.setVisibility(View.GONE);
                            progressBar.clearAnimation();
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }
                    })
                    .build();


            // Requests up to five native ads in one batch.
            adLoader.loadAds(new AdRequest.Builder().build(), 5);

        } else {
            // Without native pop-up ads, the list is shown immediately and no loader is created.
            mRecyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public void onBackPressed() {
        // Mirrors the close button: clears the shared flag and notifies the callback before the
        // default back handling dismisses the dialog.
        TelmeLix.isDialogUp = false;
        if (mCategoryDialogInterface != null) {
            mCategoryDialogInterface.onDismiss();
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // Frees every loaded ad when the dialog stops; the list is empty if ads were disabled or
        // none arrived.
        for (UnifiedNativeAd nativeAd : nativeAds) {
            nativeAd.destroy();
        }
        super.onStop();
    }

    /**
     * Lets the caller react when the user closes the dialog by the close button or the back key.
     */
    public interface CategoryDialogInterface {
        void onDismiss();
    }
}
