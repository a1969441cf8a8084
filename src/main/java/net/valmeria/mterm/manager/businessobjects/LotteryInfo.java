/*
 * Holds a lottery's state as given at construction, with no setters: an active flag, a translated
 * text, start and end dates and a PDF link. The static strings are key names under which these
 * values are stored or looked up.
 */
package net.valmeria.mterm.manager.businessobjects;

import java.util.Date;

public class LotteryInfo {

    public static String LOTTERY_DATA = "LotteryData";
    public static String IS_LOTTERY_ACTIVE = "IsLotteryActive";
    public static String LOTTERY_END_DATE = "LotteryEndDate";
    public static String LOTTERY_START_DATE = "LotteryStartDate";
    public static String TRANSLATED_TEXT_TO_DISPLAY = "TranslatedTextToAccept";
    public static String PDF_URL = "PdfUrl";

    /**
     * Stored exactly as passed in. No code here compares the dates with the current time, so this
     * flag is not derived from them.
     */
    private boolean isLotteryActive;
    private String translatedString;
    private Date lotteryStartDate;
    private Date lotteryEndDate;

    public String getPdfUrl() {
        return pdfUrl;
    }

    private String pdfUrl;

    public LotteryInfo(boolean isLotteryActive, String translatedString, Date lotteryStartDate, Date lotteryEndDate, String pdfUrl)
    {
        this.isLotteryActive = isLotteryActive;
        this.translatedString = translatedString;
        this.lotteryStartDate = lotteryStartDate;
        this.lotteryEndDate = lotteryEndDate;
        this.pdfUrl = pdfUrl;
    }

    public boolean isLotteryActive() {
        return isLotteryActive;
    }

    public String getTranslatedString() {
        return translatedString;
    }

    public Date getLotteryStartDate()
    {
        return lotteryStartDate;
    }

    public Date getLotteryEndDate() {
        return lotteryEndDate;
    }
}
