/*
 * A frame that holds three image views (left, right and center) and fills them with circular
 * images, either from URLs or from drawable resources. Only the two-argument constructor, the one
 * used when inflating from XML, inflates the small group layout and finds the three views; the
 * one-argument constructor leaves them null. Each setter records the source type and its inputs,
 * then fills each slot. The three-URL and two-URL setters show the avatar drawable for a null URL,
 * and the setters that fill fewer than three slots clear the slots they leave out.
 */
package com.obnomex.slide.userapp.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obnomex.slide.userapp.AppResources;
import pasca.common.lib.helper.ImageLoader2;

public class GroupCircleImageSmallView extends FrameLayout {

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


    public GroupCircleImageSmallView(Context context) {
        super(context);
    }

    public GroupCircleImageSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attaching to this frame (true) makes the inflated views its children, so the
        // findViewById calls below can find them.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.Layout.custom_circular_group_imageview_small, this, true);


        leftImage = (ImageView) findViewById(AppResources.Id.ivLeft);
        rightImage = (ImageView) findViewById(AppResources.Id.ivRight);
        centerImage = (ImageView) findViewById(AppResources.Id.ivCenter);
    }

    /**
     * Each non-null URL is loaded as a circle, while a null one shows the slide_image_avatar
     * drawable directly, so all three slots still show an image.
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
     * There is no null or zero fallback here; each slot is loaded from its id exactly as given.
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

        // The right slot is cleared so that an image from an earlier three-slot call does not stay
        // on screen.
        rightImage.setImageDrawable(null);
    }

    public void setCenterUrl(Context context,String centerUrl){

        this.sourceType = 19902;
        this.centerUrl = centerUrl;

        // Unlike the other URL setters, this one passes a null centerUrl straight to the loader
        // instead of falling back to the avatar.
        ImageLoader2.loadCircleImage(context,this.centerUrl,centerImage);

        leftImage.setImageDrawable(null);
        rightImage.setImageDrawable(null);
    }

    public void setCenterResId(Context context,int centerResId){

        this.sourceType = 19901;
        this.centerResId = centerResId;

        ImageLoader2.loadCircleResource(context,this.centerResId,centerImage);

        // Both side slots are emptied, leaving only the center image.
        leftImage.setImageDrawable(null);
        rightImage.setImageDrawable(null);
    }
}
