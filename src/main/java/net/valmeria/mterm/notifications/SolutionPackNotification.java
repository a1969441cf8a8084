/*
 * Shows or hides a notification banner inside a given RelativeLayout, depending on the current
 * dealer and a user setting. When the banner is shown, its text is filled from a string resource,
 * a hide icon logs the dismissal and collapses the banner, and a tap anywhere else on the banner
 * opens a link. createAndShow is the only entry point. hideWithAnimation fades the container out,
 * then shrinks its layout height to zero, and finally marks it GONE.
 */
package net.valmeria.mterm.notifications;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;

public class SolutionPackNotification {

    public static void createAndShow(final Context context, final RelativeLayout container) {
        // A null context or container returns silently and leaves the container's visibility as it
        // was.
        if (container == null || context == null) {
            return;
        }
        AuthenticatedDealerSummary dealer = UserManager.getInstance(context).getDealer();
        final ResourceManager resourceManager = ResourceManager.getInstance(context);
            // The banner is shown only when all three checks pass: a dealer exists,
            // regular-customer mode is off for that dealer, and the user setting allows the
            // notification.
            if (dealer == null || dealer.isRegularCustomerEnabled() || !UserManager.getInstance(context).isSolutionPackNotificationEnabled()) {
                container.setVisibility(View.GONE);
            } else {
                final TextView view = (TextView) container.findViewById(R.id.tvNotificationText);
                view.setTypeface(resourceManager.getOpenSansLight());
                // The resource is parsed as HTML, so markup inside the string renders as styled
                // text.
                view.setText(Html.fromHtml(resourceManager.getString(R.string.CONTENT_NOTIFICATION_SOLUTION_PACK)));
                View hideIcon = container.findViewById(R.id.ivHideNotification);
                hideIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dismissal is logged at click time, before the animation starts, so
                        // it does not depend on the animation finishing.
                        UserManager.getInstance(context).logSolutionPackDismissal();
                        hideWithAnimation(container);
                    }
                });

                // Clicks on the hide icon are handled by that icon's own listener, so this handler
                // covers taps on the rest of the banner and sends an ACTION_VIEW intent for the
                // link resource.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(resourceManager.getString(R.string.LINK_SOLUTION_PACK)));
                        context.startActivity(i);
                    }
                });
                // Visibility is set last, after the text and listeners are in place, and it also
                // reverses a GONE set by an earlier call.
                container.setVisibility(View.VISIBLE);
        }
    }

    private static void hideWithAnimation(final RelativeLayout container) {
        // Uses the size from the last measure pass; a container that was never measured reports 0,
        // so the height animation runs from 0 to 0.
        int finalHeight = container.getMeasuredHeight();
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // The fade takes 300 ms and the collapse 400 ms, and they run one after the other, so the
        // whole hide takes 700 ms.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(container, "alpha", 0f).setDuration(300);
        ValueAnimator heightAnimator = ValueAnimator.ofInt(finalHeight, 0).setDuration(400);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the interpolated height into the same LayoutParams and
                // reassigns them so the layout is redone; for example, at the midpoint a 120 px
                // banner is 60 px tall.
                layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                container.setLayoutParams(layoutParams);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // Sequential play makes the height start shrinking only once the banner is fully
        // transparent.
        animatorSet.playSequentially(alphaAnimator, heightAnimator);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Going GONE at the end removes the banner from layout entirely, not just
                // visually.
                container.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }

}
