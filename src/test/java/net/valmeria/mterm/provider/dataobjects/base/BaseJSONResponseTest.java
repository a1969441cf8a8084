package net.valmeria.mterm.provider.dataobjects.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.valmeria.mterm.provider.dataobjects.GetAppStateResponse;
import net.valmeria.mterm.provider.dataobjects.ProbeResponse;
import net.valmeria.mterm.provider.dataobjects.SearchForDealersByLocationAzureResponse;
import net.valmeria.mterm.provider.dataobjects.SubmitOfflineTurnoversResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse.ResultCode;

@RunWith(RobolectricTestRunner.class)
public class BaseJSONResponseTest {

    private static InputStream answer(String json) {
        return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void anErrorAnswerKeepsTheServersCodeAndIsStillParsed() {
        SubmitOfflineTurnoversResponse response = new SubmitOfflineTurnoversResponse();
        response.init(answer("{\"ResultCode\":1,\"ResultMessage\":\"Unbekannte Karte\","
                + "\"ErrorList\":[{\"Message\":\"Unbekannte Karte\",\"Type\":1}],\"ClientTurnoverID\":\"t-17\"}"));

        assertEquals(ResultCode.RESULT_CODE_MTERM_APPLICATION_BUSINESS_ERROR, response.getResultCode());
        assertEquals("Unbekannte Karte", response.getResultMessage());
        assertEquals("Unbekannte Karte", response.getErrorList().get(0).getErrorMessage());
        assertEquals("t-17", response.getClientTurnoverID());
    }

    @Test
    public void aSubmitAnswerWithoutAnErrorListStillNamesItsTurnover() {
        SubmitOfflineTurnoversResponse response = new SubmitOfflineTurnoversResponse();
        response.init(answer("{\"ResultCode\":0,\"ResultMessage\":null,\"ClientTurnoverID\":\"t-18\"}"));

        assertEquals(ResultCode.RESULT_CODE_SUCCESS, response.getResultCode());
        assertEquals("t-18", response.getClientTurnoverID());
    }

    @Test
    public void anAnswerWithoutEnvelopeSucceedsAndAnUnreadableOneFailsWithoutThrowing() {
        SearchForDealersByLocationAzureResponse azure = new SearchForDealersByLocationAzureResponse();
        azure.init(answer("{\"total\":1,\"documents\":[{\"name\":\"Blumen Kranz\",\"cashbackTypes\":[1]}]}"));
        assertEquals(ResultCode.RESULT_CODE_SUCCESS, azure.getResultCode());
        assertEquals(1, azure.getDealers().size());

        ProbeResponse probe = new ProbeResponse();
        probe.init(answer("<html>Service unavailable</html>"));
        assertEquals(ResultCode.RESULT_CODE_GENERAL_ERROR, probe.getResultCode());
        assertNotNull(probe.getResultMessage());
    }

    @Test
    public void anAppStateWithoutResourceListsHasNone() {
        GetAppStateResponse response = new GetAppStateResponse();
        response.init(answer("{\"ResultCode\":0,\"State\":\"ACTIVE\"}"));
        assertEquals(ResultCode.RESULT_CODE_SUCCESS, response.getResultCode());
        assertTrue(response.getAppState().getImageResources().isEmpty());
        assertTrue(response.getAppState().getVideoResources().isEmpty());
    }
}
