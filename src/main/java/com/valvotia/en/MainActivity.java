package com.valvotia.en;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's launcher activity: hands itself to the SDK and forwards activity results and
 * destruction to it.
 */
public class MainActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, once the activity has been created.
        PandoraSDK.getInstance().InitPandoraSDK(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever the request code. The Facebook and Play flows both
        // get their results through this call.
        PandoraSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The SDK is shut down before the activity's own destruction.
        PandoraSDK.getInstance().OnDestroy();
        super.onDestroy();
    }
}
