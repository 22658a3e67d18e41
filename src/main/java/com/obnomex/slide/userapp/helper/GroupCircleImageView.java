/*
 * A frame with left, right and center image views that it fills with circular images from either
 * URLs or drawable resource ids. Only the two-argument constructor inflates
 * custom_circular_group_imageview and finds the three views; after the one-argument constructor
 * they stay null. Every setter stores the source type and its inputs and then loads the slots. The
 * three-URL and two-URL setters use the avatar drawable for a null URL, and the setters that cover
 * fewer slots empty the ones they skip.
 */
package com.obnomex.slide.userapp.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obnomex.slide.userapp.AppResources;
import pasca.common.lib.helper.ImageLoader2;

public class GroupCircleImageView extends FrameLayout {

    protected ImageView leftImage;
    protected ImageView rightImage;
    protected ImageView centerImage;

    // 19902: images from urls, 19901: images from drawable resources
    private int sourceType = 19902; //default

    private String leftUrl;
    private String rightUrl;
    private String centerUrl;

    private int leftResId;
    private int rightResId;
    private int centerResId;


    public GroupCircleImageView(Context context) {
        super(context);
    }

    public GroupCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with attach set to true adds the layout's views under this frame, which the
        // lookups below depend on.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.Layout.custom_circular_group_imageview, this, true);


        leftImage = (ImageView) findViewById(AppResources.Id.ivLeft);
        rightImage = (ImageView) findViewById(AppResources.Id.ivRight);
        centerImage = (ImageView) findViewById(AppResources.Id.ivCenter);
    }

    /**
     * A null URL is not handed to the loader; that slot gets the slide_image_avatar drawable
     * directly, so each of the three slots ends up showing something.
     */
    public void setImageUrls(Context context,String leftUrl, String rightUrl, String centerUrl){

        this.sourceType = 19902;

        this.leftUrl = leftUrl;
        this.rightUrl = rightUrl;
        this.centerUrl = centerUrl;

        if(leftUrl != null)
            ImageLoader2.loadCircleImage(context,this.leftUrl,leftImage);
        else
            leftImage.setImageResource(AppResources.DrawableRes.slide_image_avatar);

        if(rightUrl != null)
            ImageLoader2.loadCircleImage(context,this.rightUrl,rightImage);
        else
            rightImage.setImageResource(AppResources.DrawableRes.slide_image_avatar);

        if(centerUrl != null)
            ImageLoader2.loadCircleImage(context,this.centerUrl,centerImage);
        else
            centerImage.setImageResource(AppResources.DrawableRes.slide_image_avatar);
    }

    /**
     * The ids go to the loader unchecked, without any fallback drawable.
     */
    public void setImageResIds(Context context,int leftResId, int rightResId, int centerResId){

        this.sourceType = 19901;

        this.leftResId = leftResId;
        this.rightResId = rightResId;
        this.centerResId = centerResId;

        ImageLoader2.loadCircleResource(context,this.leftResId,leftImage);
        ImageLoader2.loadCircleResource(context,this.rightResId,rightImage);
        ImageLoader2.loadCircleResource(context,this.centerResId,centerImage);
    }

    public void setLeftAndCenterUrls(Context context,String leftUrl, String centerUrl){
        this.sourceType = 19902;

        this.leftUrl = leftUrl;
        this.centerUrl = centerUrl;

        if(leftUrl != null)
            ImageLoader2.loadCircleImage(context,this.leftUrl,leftImage);
        else
            leftImage.setImageResource(AppResources.DrawableRes.slide_image_avatar);


        if(centerUrl != null)
            ImageLoader2.loadCircleImage(context,this.centerUrl,centerImage);
        else
            centerImage.setImageResource(AppResources.DrawableRes.slide_image_avatar);

        // Clearing the right slot stops a picture from an earlier three-image call from staying
        // visible.
        rightImage.setImageDrawable(null);
    }

    public void setCenterUrl(Context context,String centerUrl){

        this.sourceType = 19902;
        this.centerUrl = centerUrl;

        // A null centerUrl goes to the loader as it is here, with no avatar fallback, unlike the
        // other URL setters.
        ImageLoader2.loadCircleImage(context,this.centerUrl,centerImage);

        leftImage.setImageDrawable(null);
        rightImage.setImageDrawable(null);
    }

    public void setCenterResId(Context context,int centerResId){

        this.sourceType = 19901;
        this.centerResId = centerResId;

        ImageLoader2.loadCircleResource(context,this.centerResId,centerImage);

        // Both side slots are cleared so only the center image remains.
        leftImage.setImageDrawable(null);
        rightImage.setImageDrawable(null);
    }
}
