/*
 * Lets Glide load into a ViewGroup by treating the group's background as the image slot.
 * Placeholders, error drawables and the animation adapter's calls all read or write that
 * background, while the final resource is passed to the subclass through setResource.
 */
package com.lorvotix.cnote.ui;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

public abstract class ViewGroupTarget<Z> extends ViewTarget<ViewGroup, Z> implements GlideAnimation.ViewAdapter {

    public ViewGroupTarget(ViewGroup view) {
        super(view);
    }

    @Override
    public Drawable getCurrentDrawable() {
        return view.getBackground();
    }

    @Override
    public void setDrawable(Drawable drawable) {
        view.setBackground(drawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        // A null placeholder clears the background.
        view.setBackground(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        view.setBackground(errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        view.setBackground(placeholder);
    }

    /**
     * Hands the loaded resource to the subclass; the animation is not applied.
     */
    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        setResource(resource);
    }

    /**
     * Subclasses decide how a loaded resource of type Z is shown; nothing here converts it.
     */
    protected abstract void setResource(Z resource);
}
