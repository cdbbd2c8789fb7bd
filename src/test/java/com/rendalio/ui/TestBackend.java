/*
 * Starts a single StandInBackend for the whole test process and points the app's portal settings
 * at it. It does this again on every call, so each test finds RemoteConfig aimed at this backend
 * whatever an earlier test loaded.
 */
package com.rendalio.ui;

import com.alsania.backend.StandInBackend;
import com.alsania.net.RemoteConfig;
import java.io.IOException;

/** The stand-in backend for tests: started once, with the app's portal setting pointed at it. */
final class TestBackend {
  /**
   * Shared by every test in the process and never stopped here.
   */
  private static StandInBackend backend;

  private TestBackend() {}

  /**
   * Synchronized so that callers on several threads still create only one backend.
   */
  static synchronized StandInBackend start() throws IOException {
    if (backend == null) {
      backend = StandInBackend.start();
    }
    System.setProperty("app.portal", backend.baseUrl());
    // RemoteConfig reads the setting when it loads; an earlier test may have loaded it already.
    RemoteConfig.primaryPortalUrl = backend.baseUrl() + "/app_portal.json";
    RemoteConfig.secondaryPortalUrl = backend.baseUrl() + "/app_portal.json";
    RemoteConfig.fallbackPortalUrl = backend.baseUrl() + "/app_portal.json";
    return backend;
  }
}
