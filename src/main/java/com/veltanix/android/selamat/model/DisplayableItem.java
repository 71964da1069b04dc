package com.veltanix.android.selamat.model;

/**
 * Interface untuk menandakan bahwa komponen yang menerapkannya adalah {@link DisplayableItem}
 */
public interface DisplayableItem {
}
