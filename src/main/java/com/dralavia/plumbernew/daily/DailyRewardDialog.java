/*
 * Builds a full-screen dialog that shows a five-day login reward track, marking each day as
 * passed, active or upcoming according to the currentDay argument. onCreateDialog inflates the
 * layout and fills the dayImages and dayTexts arrays. It sets each day's label, typeface and
 * background, and makes every day image and the close button log a close event and dismiss. It
 * then calls applyLayout, which overwrites sizes and text sizes with pixel values from
 * DensityUtil, so it must run after the arrays, closeButton and dimboTypeface are set. onResume
 * passes the current display size to DensityUtil.
 */
package com.dralavia.plumbernew.daily;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.plumbernew.housing_ad.DensityUtil;
import com.dralavia.plumbernew.EventLogger;

import plumber.pipework.water.R;

public class DailyRewardDialog extends DialogFragment {

    /**
     * View ids and drawables for the five reward days: passed, upcoming and active
     */
    private static final int[] dayViewIds = {R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5};
    /**
     * These arrays are parallel and indexed by day. The loops run over dayViewIds.length, so every
     * other array needs at least that many entries.
     */
    private static final int[] dayTextIds = {R.id.day1Text, R.id.day2Text, R.id.day3Text, R.id.day4Text, R.id.day5Text};
    private static final int[] passedDayDrawables = {R.drawable.day_1_passed, R.drawable.day_2_passed,
            R.drawable.day_3_passed, R.drawable.day_4_passed, R.drawable.day_5_active};
    private static final int[] defaultDayDrawables = {R.drawable.day_1, R.drawable.day_2,
            R.drawable.day_3, R.drawable.day_4, R.drawable.day_5};
    private static final int[] activeDayDrawables = {R.drawable.day_1_active, R.drawable.day_2_active,
            R.drawable.day_3_active, R.drawable.day_4_active, R.drawable.day_5_active};

    /**
     * Index of the current reward day, read from the "currentDay" argument
     */
    private int currentDay;
    /**
     * Filled in onCreateDialog and read again by applyLayout, which relies on every slot being
     * set.
     */
    private ImageView[] dayImages;
    private TextView[] dayTexts;
    private Button closeButton;
    /**
     * Loaded once in onCreateDialog and shared by the day labels and the reward text.
     */
    private Typeface dimboTypeface;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A translucent full-screen theme, so the visible panel's size comes only from the layout
        // params set in applyLayout.
        Dialog dialog = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.daily_rewards_dialog_layout);

        // A missing "currentDay" key yields 0, which makes the first day active. With no arguments
        // Bundle at all, getArguments() returns null and this call throws.
        currentDay = getArguments().getInt("currentDay");
        dayImages = new ImageView[dayViewIds.length];
        dayTexts = new TextView[dayViewIds.length];

        // Declared final so both click listeners below can capture it.
        final EventLogger logger = EventLogger.getInstance(getActivity().getApplicationContext());
        closeButton = dialog.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.logDialogClosed();
                dismiss();
            }
        });
        // Must be loaded before the loop and before applyLayout, because both apply this typeface.
        dimboTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DimboRegular.ttf");

        for(int i = 0; i < dayViewIds.length; i++) {
            dayImages[i] = dialog.findViewById(dayViewIds[i]);
            dayTexts[i] = dialog.findViewById(dayTextIds[i]);
            // The single-argument setTextSize uses sp. applyLayout later sets every day label's
            // size again, so the final sizes come from there.
            dayTexts[i].setTextSize(DensityUtil.scaledTextSize(getActivity().getWindowManager(), 18));

            // The label takes i + 1, so the days show as 1 to 5 while the loop index runs from 0
            // to 4.
            final String rewardText = String.format(getString(R.string.dailyDayText), i + 1);
            final String endText = i == dayViewIds.length - 1 ? "+\n+100" : "";

            dayTexts[i].setText(rewardText + endText);
            if(i == dayViewIds.length - 1) {
                dayTexts[i].setTextSize(DensityUtil.scaledTextSize(getActivity().getWindowManager(), 22));
            }
            dayTexts[i].setTypeface(dimboTypeface);

            // Example with currentDay = 2: indexes 0 and 1 get passed drawables, 2 gets the active
            // one, and 3 and 4 keep the defaults. A value of 5 or more marks every day as passed,
            // and a negative value marks none.
            if(i < currentDay) {
                dayImages[i].setBackgroundResource(passedDayDrawables[i]);
            } else if(i == currentDay) {
                dayImages[i].setBackgroundResource(activeDayDrawables[i]);
            } else {
                dayImages[i].setBackgroundResource(defaultDayDrawables[i]);
            }

            // Makes all the day views dismissable
            dayImages[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logger.logDialogClosed();
                    dismiss();
                }
            });
        }
        // Must follow the loop, because applyLayout resizes dayImages entries and reads
        // closeButton's params.
        applyLayout(dialog);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the size of the default display in pixels.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // onCreateDialog runs earlier in the fragment lifecycle than onResume, so applyLayout uses
        // whatever screen size DensityUtil already held. This value only affects DensityUtil calls
        // made after this point.
        DensityUtil.setScreenSize(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Allocates layout dimensions to the viewgroups inside the dialog
     */

    private void applyLayout(Dialog dialog) {
        /*
        Mapping XML resources
         */
        TextView rewardText = dialog.findViewById(R.id.rewardText);
        TextView day1Text = dialog.findViewById(R.id.day1Text);
        TextView day2Text = dialog.findViewById(R.id.day2Text);
        TextView day3Text = dialog.findViewById(R.id.day3Text);
        TextView day4Text = dialog.findViewById(R.id.day4Text);
        TextView day5Text = dialog.findViewById(R.id.day5Text);

        // These casts assume the parent of each view is the named layout type. If a parent type
        // changes in the XML, they throw ClassCastException.
        RelativeLayout.LayoutParams dialogItemParams = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.rootLayout)
                .getLayoutParams();
        RelativeLayout.LayoutParams closeButtonParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        LinearLayout.LayoutParams topContainerParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.topLayout)
                .getLayoutParams();

        RelativeLayout.LayoutParams rewardTextParams = (RelativeLayout.LayoutParams) rewardText.getLayoutParams();

        LinearLayout.LayoutParams dayContainerParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.middleLayout)
                .getLayoutParams();
        RelativeLayout.LayoutParams fourDaysLParams = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.fourDaysLayout)
                .getLayoutParams();
        RelativeLayout.LayoutParams lastDayParams = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.dayFive)
                .getLayoutParams();
        RelativeLayout.LayoutParams day1TextParams = (RelativeLayout.LayoutParams) day1Text.getLayoutParams();
        RelativeLayout.LayoutParams day2TextParams = (RelativeLayout.LayoutParams) day2Text.getLayoutParams();
        RelativeLayout.LayoutParams day3TextParams = (RelativeLayout.LayoutParams) day3Text.getLayoutParams();
        RelativeLayout.LayoutParams day4TextParams = (RelativeLayout.LayoutParams) day4Text.getLayoutParams();
        RelativeLayout.LayoutParams day5TextParams = (RelativeLayout.LayoutParams) day5Text.getLayoutParams();

        // The decimal arguments are converted to pixels by DensityUtil. The variable names round
        // those values down.
        int dp90 = DensityUtil.toPixels(90.0F);
        int dp19 = DensityUtil.toPixels(19.512F);
        int dp70 = DensityUtil.toPixels(70.732F);
        int dp80 = DensityUtil.toPixels(80.488F);
        int dp17 = DensityUtil.toPixels(17.073F);
        // This is derived by scaling, not converted. Example: if dp17 is 40 px, then dp13 =
        // (int)(40 * 1.3) = 52. The day images are therefore 30% taller than they are wide.
        int dp13 = (int) (dp17 * 1.3F);
        int dp48 = DensityUtil.toPixels(48.78F);
        int dp39 = DensityUtil.toPixels(39.024F);
        float logoSize = DensityUtil.scaledTextSize(getActivity().getWindowManager(), 17);

        // Each height is a width divided by a fixed ratio, truncated toward zero by the cast.
        // Example: with dp90 = 360, square100Curved = (int)(360 / 3.429) = 104.
        int square100Curved = (int)(dp90 / 3.429F);
        int square70Curved = (int)(dp70 / 4.461F);
        int square100Curved2 = (int)(dp90 / 1.412F);
        int square80Curved = (int)(dp80 / 2.2F);
        int square80Curved2 = (int)(dp80 / 3.474F);
        int square19Curved = (int)(dp19 / 1.074F);
        int square48Curved = (int)(dp48 / 2.778F);

        // The root panel is square, dp90 by dp90.
        dialogItemParams.height = dp90;
        dialogItemParams.width = dp90;

        closeButtonParams.width = dp19;
        closeButtonParams.height = square19Curved;

        topContainerParams.width = dp90;
        topContainerParams.height = square100Curved;

        rewardTextParams.width = dp70;
        rewardTextParams.height = square70Curved;

        rewardText.setTypeface(dimboTypeface);
        // COMPLEX_UNIT_SP makes the scaled value be read as scaled pixels.
        rewardText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.scaledTextSize(getActivity().getWindowManager(), 18));

        dayContainerParams.width = dp90;
        dayContainerParams.height = square100Curved2;
        fourDaysLParams.width = dp80;
        fourDaysLParams.height = square80Curved;
        lastDayParams.width = dp80;
        lastDayParams.height = square80Curved2;

        day1TextParams.width = dp17;
        day2TextParams.width = dp17;
        day3TextParams.width = dp17;
        day4TextParams.width = dp17;

        day5TextParams.width = dp39;
        day5TextParams.height = square48Curved;

        // Days 1 to 4 use the 17-based size, which replaces the 18 set in onCreateDialog. Day 5
        // keeps 22.
        day1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, logoSize);
        day2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, logoSize);
        day3Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, logoSize);
        day4Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, logoSize);
        day5Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.scaledTextSize(getActivity().getWindowManager(), 22));

        // The loop stops one short of the end, so only the first four images become dp17 by dp13.
        // The last image is sized separately below.
        for(int i = 0; i < dayImages.length - 1; i++) {
            dayImages[i].getLayoutParams().width = dp17;
            dayImages[i].getLayoutParams().height = dp13;
        }

        dayImages[dayViewIds.length - 1].getLayoutParams().width = dp48;
        dayImages[dayViewIds.length - 1].getLayoutParams().height = square48Curved;
    }
}
