/*
 * Subclasses FirebaseInstanceIdService with no overrides, so only the inherited behaviour runs.
 */
package com.veltanix.android.selamat.service;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
}
