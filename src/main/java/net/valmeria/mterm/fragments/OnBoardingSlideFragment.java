/*
 * Shows one onboarding slide by inflating a caller-chosen layout and filling whichever title,
 * description and picture views that layout contains. The layout id travels in the fragment
 * arguments, so it survives recreation. Title, description, colors, typefaces and image are plain
 * fields set by the public setters, so they are lost when the fragment is recreated, and views
 * then show empty text and the default image. bindViews reads these fields once, during
 * onCreateView, so the setters must be called before the view is created; later calls do not
 * change a view already shown.
 */
package net.valmeria.mterm.fragments;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;

public class OnBoardingSlideFragment extends Fragment {

    /**
     * Stays 0 unless the "layoutResId" argument is present.
     */
    private int layoutResId;

    /**
     * -1 means "not set"; any other color, including an opaque one (a negative int), is applied.
     */
    private int titleColor = -1;
    private int descriptionColor = -1;

    private Typeface titleTypeface = null;
    private Typeface descriptionTypeface = null;

    /**
     * When both an image drawable and an image URL are set, the drawable wins and the URL is
     * ignored.
     */
    private Drawable imageDrawable = null;
    private String imageUrl = null;

    private String title = null;
    private String description = null;
    private String connectivityErrorMessage = null;

    /**
     * Stores the layout id in the arguments Bundle rather than a field, so Android restores it
     * when it rebuilds the fragment with its no-argument constructor.
     */
    public static OnBoardingSlideFragment newInstance(int layoutResId) {
        OnBoardingSlideFragment fragment = new OnBoardingSlideFragment();

        Bundle args = new Bundle();
        args.putInt("layoutResId", layoutResId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ResourceManager resourceManager = ResourceManager.getInstance(getActivity());

        connectivityErrorMessage = resourceManager.getString(R.string.ERROR_CONNECTIVITY);

        if (getArguments() != null && getArguments().containsKey("layoutResId")) {
            this.layoutResId = getArguments().getInt("layoutResId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(layoutResId, container, false);

        bindViews(rootView);

        return rootView;
    }

    private void bindViews(View rootView) {
        // Each view is optional: a layout without a given id just skips that part, so one fragment
        // class serves several slide layouts.
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tvReleaseTitle);

        if (tvTitle != null) {

            if (titleColor != -1) {
                tvTitle.setTextColor(titleColor);
            }

            if (titleTypeface != null) {
                tvTitle.setTypeface(titleTypeface);
            }

            if (title != null) {
                tvTitle.setText(title);
            } else {
                // A missing title clears any placeholder text defined in the layout instead of
                // leaving it visible.
                tvTitle.setText("");
            }
        }

        TextView tvDescription = (TextView) rootView.findViewById(R.id.tvReleaseDescription);

        if (tvDescription != null) {

            if (descriptionColor != -1) {
                tvDescription.setTextColor(descriptionColor);
            }

            if (descriptionTypeface != null) {
                tvDescription.setTypeface(descriptionTypeface);
            }

            if (description != null) {
                tvDescription.setText(description);
            } else {
                tvDescription.setText("");
            }
        }

        ImageView ivReleasePicture = (ImageView) rootView.findViewById(R.id.ivReleasePicture);

        // Image precedence: a set drawable is shown directly; otherwise Picasso loads the URL and
        // falls back to the launcher icon if loading fails; with neither, the launcher icon is
        // loaded.
        if (ivReleasePicture != null && imageDrawable != null) {
                ivReleasePicture.setImageDrawable(imageDrawable);
        } else if (ivReleasePicture != null && imageUrl != null) {
            Picasso.with(getActivity()).load(imageUrl).error(R.drawable.ic_new_launcher_original).into(ivReleasePicture);
        } else if (ivReleasePicture != null) {
            Picasso.with(getActivity()).load(R.drawable.ic_new_launcher_original).into(ivReleasePicture);
        }
    }

    /**
     * Passing -1 as the color keeps the layout's own text color; a null typeface keeps the
     * layout's font.
     */
    public void setTitleAttirbutes(@NonNull String title, @NonNull int color, @Nullable Typeface typeface) {
        this.titleColor = color;
        this.titleTypeface = typeface;
        this.title = title;
    }

    public void setDescriptionAttirbutes(@NonNull String description, @NonNull int color, @Nullable Typeface typeface) {
        this.descriptionColor = color;
        this.descriptionTypeface = typeface;
        this.description = description;
    }

    public void setImageUrl(@NonNull String url) {
        this.imageUrl = url;
    }

    /**
     * Only stores the drawable; it is applied the next time bindViews runs.
     */
    public void loadDrawableIntoImageView(@NonNull Drawable drawable) {
        this.imageDrawable = drawable;
    }
}
