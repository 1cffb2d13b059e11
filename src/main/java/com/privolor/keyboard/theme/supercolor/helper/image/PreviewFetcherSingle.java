/*
 * Loads one preview bitmap with Picasso as an RxJava Single source, from a URL or else from a
 * resource id, both set through the Builder. Each subscription creates a PreviewPicassoTarget that
 * emits the bitmap or an error. The target then calls removeTarget, which cancels the Picasso
 * request and drops the target from the list.
 */
package com.privolor.keyboard.theme.supercolor.helper.image;

import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.privolor.keyboard.theme.utils.StringUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class PreviewFetcherSingle implements SingleOnSubscribe<Bitmap> {


    private Picasso picasso;
    /**
     * Holds strong references to live targets, because Picasso keeps Targets only weakly and an
     * unreferenced target could be collected before its load finishes.
     */
    private List<PreviewPicassoTarget> targets = new ArrayList<>();
    private String url;
    private int resourceId;

    public static Builder builder() {
        return new Builder();
    }

    private void removeTarget(Target target) {
        // Reached on success, failure or disposal, possibly more than once; a second call finds
        // nothing left to remove from the list.
        picasso.cancelRequest(target);
        targets.remove(target);
    }

    @Override
    public void subscribe(SingleEmitter<Bitmap> emitter) {
        PreviewPicassoTarget target = new PreviewPicassoTarget(emitter, this::removeTarget);
        targets.add(target);
        RequestCreator requestCreator = null;

        // A non-empty url takes precedence over resourceId, and 0 means no resource was set.
        if (StringUtils.isNotEmpty(url)) {
            requestCreator = picasso.load(url);
        } else if (resourceId != 0) {
            requestCreator = picasso.load(resourceId);
        }

        if (requestCreator == null) {
            // With neither source set, the Single fails, and the emitter's cancellable still
            // releases the target.
            emitter.onError(new IllegalArgumentException("Invalid url or resource id"));
        } else {
            requestCreator.into(target);
        }
    }

    /**
     * Copies the builder's values; only build calls this.
     */
    private PreviewFetcherSingle(Builder builder) {
        picasso = builder.picasso;
        url = builder.url;
        resourceId = builder.resourceId;
    }


    public static final class Builder {
        private Picasso picasso;
        private String url;
        private int resourceId;

        private Builder() {
        }

        public PreviewFetcherSingle build() {
            return new PreviewFetcherSingle(this);
        }

        public Builder setPicasso(Picasso picasso) {
            this.picasso = picasso;
            return this;
        }

        public Builder setResourceId(int resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
