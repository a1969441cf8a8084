package net.valmeria.mterm.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.UserConfig;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.GetAuthenticatedDealerRequest;
import net.valmeria.mterm.provider.dataobjects.LoginRequest;
import net.valmeria.mterm.provider.dataobjects.LoginResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse.ResultCode;
import net.valmeria.mterm.server.MTermServer;

@RunWith(RobolectricTestRunner.class)
public class WebserviceDataProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MTermServer server;
    private UserInfo userInfo;

    @Before
    public void pointTheAppAtTheServer() throws IOException {
        server = MTermServer.start();
        new UserConfig(context).setCurrentDebugUrl(server.getBaseUrl());
        userInfo = UserManager.getInstance(context).getUserInfo().copy();
        userInfo.setCultureID("de-AT");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private LoginResponse login(String password) {
        LoginRequest request = new LoginRequest(MTermManager.getInstance(context).getDeviceInfo(), userInfo,
                "kassa1", password, "100200");
        return (LoginResponse) new WebserviceDataProvider(context).performRequest(request);
    }

    private ResultCode authenticate(String sessionId) {
        userInfo.setSessionID(sessionId);
        return new WebserviceDataProvider(context).performRequest(
                new GetAuthenticatedDealerRequest(MTermManager.getInstance(context).getDeviceInfo(), userInfo)).getResultCode();
    }

    @Test
    public void theRightPasswordGivesTheDealerWithASessionThatLaterRequestsCarry() {
        LoginResponse response = login("Sonne2024");

        assertEquals(ResultCode.RESULT_CODE_SUCCESS, response.getResultCode());
        assertEquals(100200, response.getDealer().getDealerNumber());
        String sessionId = response.getDealer().getSessionID();
        assertFalse(sessionId.isEmpty());

        assertEquals(ResultCode.RESULT_CODE_SUCCESS, authenticate(sessionId));
        assertEquals(ResultCode.RESULT_CODE_MTERM_INVALID_SESSION, authenticate("no-such-session"));
    }

    @Test
    public void aWrongPasswordGivesTheServersCodeAndMessageInTheUsersLanguage() {
        LoginResponse response = login("Regen2024");

        assertEquals(ResultCode.RESULT_CODE_MTERM_APPLICATION_BUSINESS_ERROR, response.getResultCode());
        assertEquals("Händlernummer, Benutzername oder Passwort ist falsch.", response.getResultMessage());
        assertNull(response.getDealer());
    }
}
