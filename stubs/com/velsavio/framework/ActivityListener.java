// Stand-in for the maker's framework (outside code): the activity callbacks that its modules get.
package com.velsavio.framework;

import android.content.Intent;
import android.os.Bundle;

public interface ActivityListener {
    void onNewIntent(Intent intent);

    void onLowMemory();

    void onSaveInstanceState(Bundle outState);

    void onWindowFocusChanged(boolean hasFocus);

    void onDestroy();

    void onStart();

    void onStop();

    void onResume();

    void onRestart();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
