package net.valmeria.mterm.redirect_dialog;

/**
 * Static string helpers for building HTML hyperlink text for the redirect dialog.
 */
public final class TextHelper {

    /**
     * Will create a hyperlink text from a given keyword in source
     *
     * @param source  Full String to be transformed
     * @param link    URL to be displayed for hyperlinked text
     * @param keyword Keyword in String to obtain starting index for hyperlinking
     * @param symbol  ending symbol in source to obtain ending index for hyperlinking
     * @return Full hyperlinked String
     */
    public static String getHyperLinkText(final String source, final String link, final String keyword, final String symbol) {
        //Get substring of string up until keyword
        final String subStringToPrint = source.substring(0, source.indexOf(keyword));

        //Get link part of source. From keyword up until symbol
        String description = source.substring(source.indexOf(keyword), source.indexOf(symbol, source.indexOf(keyword)));
        //Remove keyword and first whitespace from string to display
        description = description.replaceFirst(" ", "").replace(keyword, "");
        //Create link from source
        final String logoText = getHyperlink(link, description);
        //Remainder of source from symbol on, with symbol removed
        final String subStringRemainder = source.substring(source.indexOf(symbol, source.indexOf(keyword))).replace(symbol, "");
        //Output as full string: substring up until keyword plus hyperlinked text plus remainder
        return subStringToPrint + logoText + subStringRemainder;
    }

    /**
     * Will create a HTML text string using the link and text provided.
     *
     * @param link URL to display in HTML link
     * @param text display text of HTML link
     * @return HTML link as String
     */
    public static String getHyperlink(final String link, final String text) {
        // The href value is not quoted, so a link containing spaces or ">" breaks the markup.
        return "<a href=" + link + ">" + text + "</a>";
    }
}
