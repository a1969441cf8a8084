package net.valmeria.mterm.provider.dataobjects.base;

import java.io.InputStream;

/**
 * Outcome of a request: a result code and, on failure, a message for the user.
 */
public abstract class BaseResponse {

    /**
     * The codes named MTERM_*, NO_DEALS_FOUND, ERROR_* and SHOPPING_POINT_RANGE come from the
     * server, which sends them as the numbers given here in the answer's "ResultCode" (0 is
     * success); the others are set on the client.
     */
    public enum ResultCode {
        RESULT_CODE_SUCCESS(0),
        RESULT_CODE_MTERM_APPLICATION_BUSINESS_ERROR(1),
        RESULT_CODE_MTERM_INVALID_SESSION(2),
        RESULT_CODE_MTERM_INVALID_REQUEST(3),
        RESULT_CODE_MTERM_SQL_ERROR(4),
        RESULT_CODE_MTERM_SERVER_ERROR(5),
        RESULT_CODE_MTERM_DUPLICATE_TRANSACTION(6),
        RESULT_CODE_NO_DEALS_FOUND(7),
        RESULT_CODE_ERROR_RESULTLIST(8),
        RESULT_CODE_ERROR_EXCEEDS_DEAL_LIMIT(9),
        RESULT_CODE_SHOPPING_POINT_RANGE(10),
        RESULT_CODE_BUSINESS_ERROR(-1),
        RESULT_CODE_AUTH_FAILED(-1),
        RESULT_CODE_CONNECTION_ERROR(-1),
        RESULT_CODE_CONNECTION_TIMEOUT(-1),
        RESULT_CODE_HOST_UNKNOWN(-1),
        RESULT_CODE_GENERAL_ERROR(-1);

        private final int serverCode;

        ResultCode(int serverCode) {
            this.serverCode = serverCode;
        }

        /**
         * A number the server does not define counts as a server error.
         */
        public static ResultCode fromServerCode(int serverCode) {
            if (serverCode >= 0) {
                for (ResultCode resultCode : values()) {
                    if (resultCode.serverCode == serverCode) {
                        return resultCode;
                    }
                }
            }
            return RESULT_CODE_MTERM_SERVER_ERROR;
        }
    }

    protected ResultCode resultCode;
    protected String resultMessage;

    public ResultCode getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * For a request that failed before an answer could be read; nothing is parsed.
     */
    public void init(ResultCode resultCode, String resultMessage) {
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    /**
     * Reads the answer the server sent.
     */
    public abstract void init(InputStream is);
}
