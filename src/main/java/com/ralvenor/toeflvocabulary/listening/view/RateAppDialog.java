package com.ralvenor.toeflvocabulary.listening.view;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvenor.toeflvocabulary.listening.utils.ad.FeedbackMailer;
import com.ralvenor.toeflvocabulary.listening.utils.AppLinkHelper;
import com.ralvenor.toeflvocabulary.listening.utils.PrefUtils;

import english.mimosa.toelfvocabulary.R;

/**
 * Star rating dialog. A rating of 1 to 3 opens a feedback form, and 4 or 5 opens a store review
 * button. It is shown through DialogManager, so it replaces any tracked dialog.
 */
public class RateAppDialog {
    private final int finishRatingMessage = 1;
    private Activity activity;
    private View dialogView;
    private DialogManager dialogManager;
    private int rating;
    /**
     * With 0 the slide has no visible length. finishRating runs on the next pass of the main
     * looper, after the Rate click handler returns.
     */
    private int animationDuration = 0;
    private LinearLayout mainButtons;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    /**
     * A Handler built without a Looper binds to the constructing thread's looper. Create this
     * object on the main thread, because finishRating touches views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case finishRatingMessage:
                    finishRating();
                    break;
            }
        }
    };

    public RateAppDialog(Activity activity, DialogManager dialogManager) {
        this.activity = activity;
        this.dialogManager = dialogManager;
    }

    /**
     * Locks the stars after the feedback or review layout has opened, so the rating can no longer
     * change. The tip then shows the text for the final rating.
     */
    private void finishRating() {
        mainButtons.setVisibility(View.GONE);
        updateTip();
        disableStars();
    }

    /**
     * dialogView must be inflated before the binders, which look up views in it. Any failure is
     * logged and no dialog is shown.
     */
    public void show() {
        try {
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_rate, null);

            setTipText();
            bindMainButtons(dialogView);
            bindRateButtons(dialogView);

            dialog.setView(dialogView);
            // Outside taps do not close the dialog, but Back still does, since it stays
            // cancelable.
            dialog.setCanceledOnTouchOutside(false);
            dialogManager.showDialog(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTipText() {
        TextView text = dialogView.findViewById(R.id.rate_main_tip);
        text.setText(R.string.rate_main_tip);
    }

    private void bindReviewButton(final View view) {
        TextView reviewRate = view.findViewById(R.id.rate_review_rate);
        reviewRate.setText(activity.getString(R.string.rate_on_google).toUpperCase());

        reviewRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLinkHelper.getInstance().rateApp(activity);
                // The rate status is recorded only after a review or sent feedback. The cancel
                // buttons do not record it.
                recordRatePrompt();
                dialogManager.dismissCurrentDialog();
            }
        });
    }

    private void bindFeedbackButtons(View view) {
        final EditText editText = view.findViewById(R.id.edit_text);
        TextView mRate = view.findViewById(R.id.rate_feedback_send);
        TextView mCancel = view.findViewById(R.id.rate_feedback_cancel);
        mRate.setText(activity.getString(R.string.send_review).toUpperCase());
        mCancel.setText(activity.getString(R.string.cancel).toUpperCase());

        mRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text field's contents are passed as they are, even when empty.
                FeedbackMailer.sendFeedback(activity, editText.getText().toString());
                recordRatePrompt();
                dialogManager.dismissCurrentDialog();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismissCurrentDialog();
            }
        });
    }

    private void bindRateButtons(View view) {
        TextView mRate = view.findViewById(R.id.rate_rate);
        TextView mCancel = view.findViewById(R.id.rate_cancel);
        mRate.setText(activity.getString(R.string.rate).toUpperCase());
        mCancel.setText(activity.getString(R.string.cancel).toUpperCase());

        mRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rate is disabled while rating is 0, so rating is 1 to 5 here. 3 goes to feedback
                // and 4 goes to review.
                if (rating < 4) {
                    showFeedbackLayout();
                } else {
                    showReviewLayout();
                }
                // finishRating is delayed by animationDuration so the star slide can finish first.
                handler.sendEmptyMessageDelayed(finishRatingMessage, animationDuration);
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismissCurrentDialog();
            }
        });
    }

    /**
     * The slide only moves the drawing, not the layout. Without the delayed GONE, the star layout
     * would reappear in place when the animation ends.
     */
    private void showReviewLayout() {
        bindReviewButton(dialogView);
        final LinearLayout mLayoutReview = dialogView.findViewById(R.id.rate_layout_review);

        final RelativeLayout starLayout = dialogView.findViewById(R.id.rate_star_layout);
        Animation slideAnimation = createSlideAnimation();
        starLayout.startAnimation(slideAnimation);
        mLayoutReview.setVisibility(View.VISIBLE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                starLayout.setVisibility(View.GONE);
            }
        }, animationDuration);
    }

    /**
     * No animation here, so the star layout stays visible above the feedback form.
     */
    private void showFeedbackLayout() {
        bindFeedbackButtons(dialogView);
        final LinearLayout mLayoutFeedback = dialogView.findViewById(R.id.rate_layout_feedback);
        mLayoutFeedback.setVisibility(View.VISIBLE);

    }

    private void bindMainButtons(View view) {
        mainButtons = view.findViewById(R.id.rate_layout_main_buttons);
        mainButtons.setVisibility(View.VISIBLE);

        star1 = view.findViewById(R.id.rate_1_value_1);
        star2 = view.findViewById(R.id.rate_1_value_2);
        star3 = view.findViewById(R.id.rate_1_value_3);
        star4 = view.findViewById(R.id.rate_1_value_4);
        star5 = view.findViewById(R.id.rate_1_value_5);

        // Applies the current rating before the listeners exist. rating is not reset between
        // show() calls, so a second show starts from the previous choice.
        updateStars();

        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected star clears the rating, and tapping another star selects
                // that one. For example, at 3, tapping star3 gives 0 and tapping star5 gives 5.
                rating = (rating == 1) ? 0 : 1;
                updateStars();
            }
        });

        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = (rating == 2) ? 0 : 2;
                updateStars();
            }
        });

        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = (rating == 3) ? 0 : 3;
                updateStars();
            }
        });

        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = (rating == 4) ? 0 : 4;
                updateStars();
            }
        });

        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = (rating == 5) ? 0 : 5;
                updateStars();
            }
        });

        showFinger();
    }

    private void showFinger() {
        ImageView image = dialogView.findViewById(R.id.rate_finger);
        // Before the dialog is shown, dialogView is not attached, so isShown() is false and the
        // hint starts.
        if (!image.isShown()) {
            image.setVisibility(View.VISIBLE);
            // The layout's drawable must be an AnimationDrawable, or this cast throws.
            AnimationDrawable anim = (AnimationDrawable) image.getDrawable();
            anim.start();
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the hint acts like tapping star5.
                    rating = (rating == 5) ? 0 : 5;
                    updateStars();
                }
            });
        }
    }

    private void hideFinger() {
        ImageView image = dialogView.findViewById(R.id.rate_finger);
        // isShown() is also false while the dialog is hidden. In that case the animation keeps its
        // state.
        if (image.isShown()) {
            AnimationDrawable anim = (AnimationDrawable) image.getDrawable();
            anim.stop();
            image.setVisibility(View.GONE);
        }
    }

    private AnimationSet createSlideAnimation() {
        // Moves from 0 to -1 times the view's own width on X, with Y unchanged. A 300 px wide
        // layout ends 300 px to the left.
        TranslateAnimation left = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

        left.setDuration(animationDuration);
        AnimationSet slideAnimation = new AnimationSet(true);
        slideAnimation.addAnimation(left);

        return slideAnimation;
    }

    private void disableStars() {
        star1.setEnabled(false);
        star2.setEnabled(false);
        star3.setEnabled(false);
        star4.setEnabled(false);
        star5.setEnabled(false);
    }

    private void updateStars() {
        switch (rating) {
            case 1:
                star1.setImageResource(R.drawable.ic_rate_on);
                star2.setImageResource(R.drawable.ic_rate_off);
                star3.setImageResource(R.drawable.ic_rate_off);
                star4.setImageResource(R.drawable.ic_rate_off);
                star5.setImageResource(R.drawable.ic_rate_off);
                break;
            case 2:
                star1.setImageResource(R.drawable.ic_rate_on);
                star2.setImageResource(R.drawable.ic_rate_on);
                star3.setImageResource(R.drawable.ic_rate_off);
                star4.setImageResource(R.drawable.ic_rate_off);
                star5.setImageResource(R.drawable.ic_rate_off);
                break;
            case 3:
                star1.setImageResource(R.drawable.ic_rate_on);
                star2.setImageResource(R.drawable.ic_rate_on);
                star3.setImageResource(R.drawable.ic_rate_on);
                star4.setImageResource(R.drawable.ic_rate_off);
                star5.setImageResource(R.drawable.ic_rate_off);
                break;
            case 4:
                star1.setImageResource(R.drawable.ic_rate_on);
                star2.setImageResource(R.drawable.ic_rate_on);
                star3.setImageResource(R.drawable.ic_rate_on);
                star4.setImageResource(R.drawable.ic_rate_on);
                star5.setImageResource(R.drawable.ic_rate_off);
                break;
            case 5:
                star1.setImageResource(R.drawable.ic_rate_on);
                star2.setImageResource(R.drawable.ic_rate_on);
                star3.setImageResource(R.drawable.ic_rate_on);
                star4.setImageResource(R.drawable.ic_rate_on);
                star5.setImageResource(R.drawable.ic_rate_on);
                break;
            default:
                star1.setImageResource(R.drawable.ic_rate_off);
                star2.setImageResource(R.drawable.ic_rate_off);
                star3.setImageResource(R.drawable.ic_rate_off);
                star4.setImageResource(R.drawable.ic_rate_off);
                star5.setImageResource(R.drawable.ic_rate_off);
                break;
        }

        TextView mRate = dialogView.findViewById(R.id.rate_rate);
        // Rate is enabled only with at least one star selected. The first selection also removes
        // the finger hint.
        if (rating == 0) {
            mRate.setEnabled(false);
            mRate.setTextColor(activity.getResources().getColor(R.color.disable_color));
        } else {
            mRate.setEnabled(true);
            mRate.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
            hideFinger();
        }
    }

    private void updateTip() {
        TextView mMainTitle = dialogView.findViewById(R.id.rate_main_tip);
        // 4 and 5 share one message. 0 and any other value show the main message.
        switch (rating) {
            case 1:
                mMainTitle.setText(activity.getString(R.string.rate_hate_it));
                break;
            case 2:
                mMainTitle.setText(activity.getString(R.string.rate_dislike));
                break;
            case 3:
                mMainTitle.setText(activity.getString(R.string.rate_it_is_ok));
                break;
            case 4:
                mMainTitle.setText(activity.getString(R.string.rate_very_like));
                break;
            case 5:
                mMainTitle.setText(activity.getString(R.string.rate_very_like));
                break;
            default:
                mMainTitle.setText(activity.getString(R.string.rate_main_message));
                break;
        }

        if (rating == 0) {
            mMainTitle.setTextColor(activity.getResources().getColor(R.color
                    .md_text_gray));
        } else {
            mMainTitle.setTextColor(activity.getResources().getColor(R.color
                    .rate_desc_color));
        }
    }

    private void recordRatePrompt() {
        PrefUtils prefUtils = new PrefUtils(activity);
        // Review and sent feedback store the same status value.
        prefUtils.setRateStatus(11);
    }
}
