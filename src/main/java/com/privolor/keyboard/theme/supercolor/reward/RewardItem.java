/*
 * Holds the state of one reward slot: its wallpaper attributes, its unlocked, claimable, hidden
 * and selected flags, and its timing values. Items are created only through the nested Builder,
 * whose setters each return the builder so calls can be chained, and build() copies the collected
 * values into a new item.
 */
package com.privolor.keyboard.theme.supercolor.reward;

import com.privolor.livewallpaper.data.AppAttrib;

public class RewardItem {
    public long duration;
    public boolean unlocked;
    public boolean hidden;
    public boolean selected;
    public boolean claimable;
    public long availableAt;
    public AppAttrib attrib;
    public long unlockTime;
    public boolean enabled;
    public long claimTime;
    public boolean claimed;
    /**
     * Shared item with AppAttrib.EMPTY as its attrib. All its flags are false and all its times
     * are zero, because no other setter is called.
     */
    public static final RewardItem EMPTY = RewardItem.builder().setAttrib(AppAttrib.EMPTY).build();
    /**
     * Only the builder's seven values are copied. unlockTime, enabled, claimTime and claimed stay
     * false or 0 until assigned directly. The builder has no setter for hidden or selected, so
     * build() always leaves those two false.
     */
    private RewardItem(Builder builder) {
        attrib = builder.attrib;
        claimable = builder.claimable;
        unlocked = builder.unlocked;
        hidden = builder.hidden;
        selected = builder.selected;
        availableAt = builder.availableAt;
        duration = builder.duration;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private AppAttrib attrib;
        private long duration;
        private boolean unlocked;
        private boolean hidden;
        private boolean claimable;
        private boolean selected;
        private long availableAt;

        private Builder() {
        }

        public Builder setAttrib(AppAttrib attrib) {
            this.attrib = attrib;
            return this;
        }

        public RewardItem build() {
            return new RewardItem(this);
        }

        public Builder setDuration(long val) {
            duration = val;
            return this;
        }

        public Builder setUnlocked(boolean b) {
            unlocked = b;
            return this;
        }

        public Builder setClaimable(boolean b) {
            claimable = b;
            return this;
        }

        public Builder setAvailableAt(long availableAt) {
            this.availableAt = availableAt;
            return this;
        }
    }
}
