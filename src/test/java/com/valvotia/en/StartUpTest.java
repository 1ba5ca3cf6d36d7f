package com.valvotia.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solrelor.msdk.TDreamMSDK;
import com.solrelor.msdk.member.activity.LoginActivity;

import org.junit.Test;

public class StartUpTest extends SdkTestBase {
    @Test
    public void gameStartsSdkAndOpensLogin() {
        MainActivity game = startGame();
        assertEquals("1001", TDreamMSDK.getConfig().getAppId());
        PandoraSDK.getInstance().PandoraLogin();
        LoginActivity login = openStarted(game, LoginActivity.class);
        assertNotNull(login.findViewById(R.id.txtUserId));
        assertNotNull(login.findViewById(R.id.txtPassword));
        assertTrue(backend.events().size() >= 2);
    }
}
