// Stands in for the mTerm web service, which cannot be had here: a small HTTP server on the loopback
// interface that answers the app's operations from an in-memory state seeded from seed.json.
package net.valmeria.mterm.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Every operation is a POST of one JSON object to {@code getBaseUrl() + <operation>}; the request
 * carries "UserInfo" (SessionID, CountryID, CultureID, UserName) and "DeviceInfo" beside its own
 * keys. Every answer is HTTP 200 with one JSON object holding "ResultCode" and "ResultMessage"
 * beside the payload: 0 success, 1 business error, 2 invalid session, 3 invalid request,
 * 6 duplicate transaction, 7 no deals found, 8 result list, 9 deal limit exceeded,
 * 10 shopping-point range (4 SQL error and 5 server error are never sent here). The Azure partner
 * search (any path ending in /Search/Partners/App) answers without them. GET /files/... serves the
 * PDFs, pictures and uploads the answers name.
 */
public class MTermServer {

    private static final String SEED = "stubs/net/valmeria/mterm/server/seed.json";
    private static final String SERVICE_PATH = "MTermService.svc/json/";
    private static final String AZURE_PATH = "/Search/Partners/App";
    private static final String NULL_GUID = "00000000-0000-0000-0000-000000000000";

    private static final int SUCCESS = 0, BUSINESS_ERROR = 1, INVALID_SESSION = 2, INVALID_REQUEST = 3,
            DUPLICATE_TRANSACTION = 6, NO_DEALS_FOUND = 7, ERROR_RESULTLIST = 8, EXCEEDS_DEAL_LIMIT = 9,
            SHOPPING_POINT_RANGE = 10;
    private static final int PENDING = 1, CANCELED = 2;
    private static final String[] WEEKDAYS = {"IsMonday", "IsTuesday", "IsWednesday", "IsThursday", "IsFriday", "IsSaturday", "IsSunday"};
    private static final Pattern LEGAL_PDF = Pattern.compile("(gtc|additional_gtc|privacy|data_sharing|esign)_([a-z]{2})(?:_(\\d+))?\\.pdf");

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer http;
    private final String root;
    private final JsonObject state;
    /** Session id to the dealer entry of the state that logged in with it. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Set<String> usedTokens = new HashSet<>();
    /** Customer id to the PIN that SendPinCode last texted to that customer. */
    private final Map<String, String> pins = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();

    private MTermServer(JsonObject seed) throws IOException {
        state = seed;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        InetAddress address = http.getAddress().getAddress();
        String host = address instanceof Inet6Address ? "[" + address.getHostAddress() + "]" : address.getHostAddress();
        root = "http://" + host + ":" + http.getAddress().getPort() + "/";
    }

    /**
     * Reads the seed (relative to the working directory, the project root) and listens on a free
     * port of the loopback interface.
     */
    public static MTermServer start() throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(SEED), StandardCharsets.UTF_8)) {
            return new MTermServer(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    /** The service root, ending with "/". */
    public String getBaseUrl() {
        return root + SERVICE_PATH;
    }

    public void stop() {
        http.stop(0);
    }

    /** The PIN SendPinCode last texted to the customer, as the customer's phone would show it. */
    public synchronized String getLastPin(String customerId) {
        return pins.get(customerId);
    }

    /** The member with that member or card number as the service keeps it (a copy), or null. */
    public synchronized JsonObject getCustomer(String number) {
        JsonObject customer = customerByNumber(normalize(number));
        return customer == null ? null : customer.deepCopy();
    }

    /** A copy of the turnovers stored so far (SubmitTurnover, SubmitOfflineTurnover, redemptions). */
    public synchronized JsonArray getTurnovers() {
        return list("Turnovers").deepCopy();
    }

    // ---------------------------------------------------------------------------------------------
    // transport

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, "text/plain", new byte[0]);
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonObject answer;
            synchronized (this) {
                String operation = path.substring(path.lastIndexOf('/') + 1);
                JsonObject request;
                try {
                    request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                } catch (RuntimeException e) {
                    request = new JsonObject();
                    answer = envelope(new Fail(INVALID_REQUEST, "BAD_REQUEST", e.getMessage()), request);
                    reply(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                answer = path.endsWith(AZURE_PATH) ? searchPartners(request) : answer(operation, request);
            }
            absolutize(answer);
            reply(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            exchange.getResponseBody().write(data);
        }
        exchange.close();
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] data;
        String type;
        synchronized (this) {
            data = uploads.get(name);
        }
        if (data != null) {
            type = "application/octet-stream";
        } else if (name.endsWith(".pdf")) {
            data = pdf(pdfText(name));
            type = "application/pdf";
        } else if (name.endsWith(".png")) {
            data = png(name);
            type = "image/png";
        } else {
            reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        reply(exchange, 200, type, data);
    }

    /** Values naming "files/..." become URLs of this server. */
    private void absolutize(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() && value.getAsString().startsWith("files/")) {
                    entry.setValue(new JsonPrimitive(root + value.getAsString()));
                } else {
                    absolutize(value);
                }
            }
        } else if (element.isJsonArray()) {
            for (JsonElement value : element.getAsJsonArray()) {
                absolutize(value);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // envelope

    /** A failed operation: the result code, the message key (see seed "Messages") and payload. */
    private static class Fail extends RuntimeException {
        final int code;
        final String key;
        final String arg;
        final JsonObject payload = new JsonObject();

        Fail(int code, String key, Object arg) {
            super(key);
            this.code = code;
            this.key = key;
            this.arg = arg == null ? "" : String.valueOf(arg);
        }
    }

    private static Fail fail(String key, Object arg) {
        return new Fail(BUSINESS_ERROR, key, arg);
    }

    private JsonObject answer(String operation, JsonObject request) {
        String token = str(request, "DistributedTransactionToken");
        try {
            if (token != null && usedTokens.contains(token)) {
                throw new Fail(DUPLICATE_TRANSACTION, "DUPLICATE_TRANSACTION", null);
            }
            JsonObject payload = operation(operation, request);
            if (token != null) {
                usedTokens.add(token);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("ResultCode", SUCCESS);
            answer.add("ResultMessage", JsonNull.INSTANCE);
            payload.entrySet().forEach(e -> answer.add(e.getKey(), e.getValue()));
            return answer;
        } catch (Fail f) {
            JsonObject answer = envelope(f, request);
            if (operation.equals("SubmitOfflineTurnover")) {
                JsonObject error = new JsonObject();
                error.add("Message", answer.get("ResultMessage"));
                error.addProperty("Type", f.code);
                answer.add("ErrorList", one(error));
                answer.addProperty("ClientTurnoverID", str(obj(request, "Turnover"), "ClientTurnoverID"));
            }
            return answer;
        } catch (RuntimeException e) {
            // a key the operation needs is missing or of the wrong kind
            return envelope(fail("BAD_REQUEST", e), request);
        }
    }

    private JsonObject envelope(Fail f, JsonObject request) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ResultCode", f.code);
        answer.addProperty("ResultMessage", text(f.key, request).replace("{0}", f.arg));
        f.payload.entrySet().forEach(e -> answer.add(e.getKey(), e.getValue()));
        return answer;
    }

    private String text(String key, JsonObject request) {
        return byLanguage(state.getAsJsonObject("Messages").getAsJsonObject(key), language(request, null)).getAsString();
    }

    // ---------------------------------------------------------------------------------------------
    // operations

    private JsonObject operation(String operation, JsonObject request) {
        switch (operation) {
            case "Probe":
                return new JsonObject();
            case "Login3":
                return login(request);
            case "GetCountries":
                return countries(request);
            case "GetCultures":
                return cultures();
            case "GetTranslations":
                return translations(request);
            case "GetSettings":
                return payload("Setting", state.get("Settings").deepCopy());
            case "GetAppState":
                return appState();
            case "GetAppReleaseNotesRequest":
                return releaseNotes(request);
            case "GetImageResources":
                return payload("ImageResources", new JsonArray());
            case "GetVideoResources":
                return payload("VideoResources", new JsonArray());
            case "GetGtcAndPrivacy":
                return gtcAndPrivacy(request);
            case "GetDataSharingAgreement2":
                return payload("AgreementText", legalText(language(request, "CustomerCultureID"), "AgreementText", num(request, "DealerNumber")));
            case "GetESignAgreementText":
                return payload("EsignAgreementText", legalText(language(request, "CultureID"), "EsignAgreementText", null));
            case "GetPDFUrls":
                return pdfUrls(request);
            case "GetRegionsAndSalutations":
                return regionsAndSalutations(request);
            case "GetDistrict":
                return districts(request);
            case "GetCityForZipAndCountryID":
                return cityForZip(request);
            default:
                break;
        }

        // dealer operations: they need the session that Login3 opened
        String sessionId = str(obj(request, "UserInfo"), "SessionID");
        JsonObject entry = sessionId == null ? null : sessions.get(sessionId);
        if (entry == null) {
            throw new Fail(INVALID_SESSION, "INVALID_SESSION", null);
        }
        switch (operation) {
            case "GetAuthenticatedDealer2":
                return dealerAnswer(entry, sessionId);
            case "Logout":
                sessions.remove(sessionId);
                return new JsonObject();
            case "IsUserLoggedIn":
                return new JsonObject();
            case "ValidatePassword":
                if (!str(entry, "Password").equals(str(request, "Password"))) {
                    throw fail("WRONG_PASSWORD", null);
                }
                return new JsonObject();
            case "ChangePassword":
                return changePassword(entry, request);
            case "ValidateCardOrCustomerAndGetCustomer":
                return validateCustomer(entry, request);
            case "ValidateCashbackCardNumber":
                checkFreeCard(str(request, "CardNumber"));
                return new JsonObject();
            case "ValidateVoucher":
                return validateVoucher(entry, request);
            case "SubmitTurnover":
                return payload("TurnoverID", submitTurnover(entry, request, System.currentTimeMillis()));
            case "SubmitOfflineTurnover":
                return submitOfflineTurnover(entry, request);
            case "SendSms":
                return sendSms(entry, request);
            case "CancelTurnover":
                return cancelTurnover(entry, request);
            case "GetDailyTransactions":
                return dailyTransactions(entry);
            case "RedeemVoucherAndSubmitTurnover":
                return redeem(entry, request);
            case "GetDeals":
                return customerDeals(entry, request);
            case "AddCardToCustomer2":
                return addCard(entry, request);
            case "AddOMVCardToCustomer":
                return addOmvCard(entry, request);
            case "SendPinCode":
                return sendPin(entry, request);
            case "RegisterAsRegularCustomer":
                return registerAsRegular(entry, request);
            case "RegisterCustomerInformation":
                return registerCustomerInformation(request);
            case "RegisterCustomer2":
                return registerCustomer(request);
            case "GetAllDeals":
                return allDeals(entry, request);
            case "ToggleDealActiveness":
                return toggleDeal(entry, request);
            case "GetShoppingPointRange":
                return shoppingPointRange(entry, request);
            case "UploadDealPicture":
                return uploadPicture(entry, request);
            case "CreateShoppingPointDeal":
            case "UpdateShoppingPointDeal":
                return saveDeal(entry, request, operation.startsWith("Update"));
            default:
                throw new Fail(INVALID_REQUEST, "UNKNOWN_OPERATION", operation);
        }
    }

    // --- login, dealer, boot data ----------------------------------------------------------------

    private JsonObject login(JsonObject request) {
        String number = str(request, "DealerNumber");
        for (JsonElement e : list("Dealers")) {
            JsonObject entry = e.getAsJsonObject();
            if (number != null && number.trim().equals(String.valueOf(dealerNumber(entry)))
                    && str(entry, "UserName").equalsIgnoreCase(str(request, "Username"))
                    && str(entry, "Password").equals(str(request, "Password"))) {
                String sessionId = UUID.randomUUID().toString();
                sessions.put(sessionId, entry);
                return dealerAnswer(entry, sessionId);
            }
        }
        throw fail("LOGIN_FAILED", null);
    }

    private JsonObject dealerAnswer(JsonObject entry, String sessionId) {
        JsonObject dealer = entry.getAsJsonObject("Dealer").deepCopy();
        dealer.addProperty("SessionID", sessionId);
        dealer.addProperty("HasCreatedDeals", !dealerDeals(entry).isEmpty());
        return payload("Dealer", dealer);
    }

    private JsonObject changePassword(JsonObject entry, JsonObject request) {
        if (!str(entry, "UserName").equalsIgnoreCase(str(request, "Username"))
                || !str(entry, "Password").equals(str(request, "CurrentPassword"))) {
            throw fail("WRONG_PASSWORD", null);
        }
        String newPassword = str(request, "NewPassword");
        // the rule that the app shows beside the fields (INFO_PASSWORD_REQUIREMENTS)
        if (newPassword == null || newPassword.length() < 8 || !newPassword.matches(".*\\p{L}.*") || !newPassword.matches(".*\\d.*")) {
            throw fail("PASSWORD_TOO_WEAK", null);
        }
        entry.addProperty("Password", newPassword);
        return new JsonObject();
    }

    private JsonObject countries(JsonObject request) {
        boolean registration = bool(request, "IsCustomerRegistration");
        String language = language(request, null);
        JsonArray countries = new JsonArray();
        for (JsonElement e : list("Countries")) {
            JsonObject country = e.getAsJsonObject();
            if (registration && !bool(country, "IsCustomerRegistrationEnabled")) {
                continue;
            }
            JsonObject answer = new JsonObject();
            for (String key : new String[]{"CountryID", "FlagURL", "TranslationKey", "IsCustomerRegistrationEnabled"}) {
                answer.add(key, country.get(key));
            }
            answer.addProperty("TranslatedName", translation(language, str(country, "TranslationKey")));
            JsonArray cultures = new JsonArray();
            for (JsonElement culture : country.getAsJsonArray("Cultures")) {
                cultures.add(culture(culture.getAsString()));
            }
            answer.add("Cultures", cultures);
            countries.add(answer);
        }
        return payload("Countries", countries);
    }

    private JsonObject cultures() {
        JsonArray cultures = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonElement country : list("Countries")) {
            for (JsonElement culture : country.getAsJsonObject().getAsJsonArray("Cultures")) {
                if (seen.add(culture.getAsString())) {
                    cultures.add(culture(culture.getAsString()));
                }
            }
        }
        return payload("Cultures", cultures);
    }

    private static JsonObject culture(String cultureId) {
        JsonObject culture = new JsonObject();
        culture.addProperty("CultureID", cultureId);
        culture.addProperty("TranslationKey", "LANGUAGE_" + cultureId.substring(0, 2).toUpperCase());
        culture.add("LastTranslationChangedOn", JsonNull.INSTANCE);
        return culture;
    }

    /** The texts of the user's language, with those of the user's culture (seed "en-US", ...) over them. */
    private JsonObject translations(JsonObject request) {
        JsonArray translations = new JsonArray();
        JsonObject texts = byLanguage(state.getAsJsonObject("Translations"), language(request, null)).getAsJsonObject().deepCopy();
        JsonObject ofCulture = obj(state.getAsJsonObject("Translations"), str(obj(request, "UserInfo"), "CultureID"));
        if (ofCulture != null) {
            ofCulture.entrySet().forEach(e -> texts.add(e.getKey(), e.getValue()));
        }
        for (Map.Entry<String, JsonElement> e : texts.entrySet()) {
            JsonObject translation = new JsonObject();
            translation.addProperty("Key", e.getKey());
            translation.add("Message", e.getValue());
            translations.add(translation);
        }
        return payload("Translations", translations);
    }

    private String translation(String language, String key) {
        JsonObject table = byLanguage(state.getAsJsonObject("Translations"), language).getAsJsonObject();
        return table.has(key) ? table.get(key).getAsString() : key;
    }

    private JsonObject appState() {
        JsonObject answer = payload("State", state.getAsJsonObject("AppState").get("State"));
        answer.add("LastTranslationChangedOn", JsonNull.INSTANCE);
        answer.add("ImageResources", new JsonArray());
        answer.add("VideoResources", new JsonArray());
        return answer;
    }

    private JsonObject releaseNotes(JsonObject request) {
        JsonObject notes = state.getAsJsonObject("ReleaseNotes");
        boolean current = notes.get("AppBuildVersion").getAsInt() == (int) num(request, "AppBuildVersion").doubleValue();
        return payload("Pages", current ? notes.get("Pages").deepCopy() : new JsonArray());
    }

    // --- legal texts and registration data --------------------------------------------------------

    private JsonObject gtcAndPrivacy(JsonObject request) {
        String language = language(request, "CultureID");
        JsonObject country = country(str(request, "CountryID"));
        JsonObject answer = payload("GtcText", legalText(language, "GtcText", null));
        answer.addProperty("PrivacyText", legalText(language, "PrivacyText", null));
        answer.addProperty("AdditionalTermsOfUseAgreementValmeria", bool(country, "IsAdditionalTermsOfUseAgreementValmeria")
                ? legalText(language, "AdditionalTermsOfUseAgreementValmeria", null) : "");
        return answer;
    }

    /** A legal text in the language; "{0}" in it is the company name of the dealer with that number. */
    private String legalText(String language, String key, Double dealerNumber) {
        String text = byLanguage(state.getAsJsonObject("LegalTexts"), language).getAsJsonObject().get(key).getAsString();
        if (dealerNumber != null) {
            JsonObject entry = dealerEntry(dealerNumber.longValue());
            if (entry == null) {
                throw fail("NOT_ALLOWED", null);
            }
            text = text.replace("{0}", str(entry.getAsJsonObject("Dealer"), "CompanyName"));
        }
        return text;
    }

    private JsonObject pdfUrls(JsonObject request) {
        String language = language(request, "CultureID");
        JsonObject country = country(str(request, "CountryID"));
        JsonObject answer = payload("GTCUrl", "files/gtc_" + language + ".pdf");
        answer.addProperty("AdditionalGTCUrl", bool(country, "IsAdditionalTermsOfUseAgreementValmeria") ? "files/additional_gtc_" + language + ".pdf" : null);
        answer.addProperty("PrivacyURL", "files/privacy_" + language + ".pdf");
        answer.addProperty("DataSharingAgreementUrl", "files/data_sharing_" + language + "_" + num(request, "DealerNumber").longValue() + ".pdf");
        answer.addProperty("ESignUrl", bool(country, "IsEsignCountry") ? "files/esign_" + language + ".pdf" : null);
        return answer;
    }

    private String pdfText(String name) {
        Matcher m = LEGAL_PDF.matcher(name);
        if (!m.matches()) {
            return name;
        }
        String key = m.group(1).equals("gtc") ? "GtcText" : m.group(1).equals("additional_gtc") ? "AdditionalTermsOfUseAgreementValmeria"
                : m.group(1).equals("privacy") ? "PrivacyText" : m.group(1).equals("esign") ? "EsignAgreementText" : "AgreementText";
        synchronized (this) {
            return legalText(m.group(2), key, m.group(3) == null ? null : Double.valueOf(m.group(3)))
                    .replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim();
        }
    }

    private JsonObject regionsAndSalutations(JsonObject request) {
        JsonObject country = country(str(request, "CountryID"));
        JsonObject regions = state.getAsJsonObject("Regions");
        String countryId = str(request, "CountryID");
        JsonObject answer = payload("Salutations", byLanguage(state.getAsJsonObject("Salutations"), language(request, "CultureID")).deepCopy());
        answer.add("Regions", countryId != null && regions.has(countryId) ? regions.get(countryId).deepCopy() : new JsonArray());
        answer.addProperty("IsAdditionalTermsOfUseAgreementValmeria", bool(country, "IsAdditionalTermsOfUseAgreementValmeria"));
        answer.addProperty("IsEsignCountry", bool(country, "IsEsignCountry"));
        return answer;
    }

    /** The districts of one region of a country (seed "Districts", by country, then region id). */
    private JsonObject districts(JsonObject request) {
        JsonObject countries = state.getAsJsonObject("Districts");
        String countryId = str(request, "CountryID");
        String regionId = str(request, "RegionID");
        JsonObject regions = countryId != null && countries.has(countryId) ? countries.getAsJsonObject(countryId) : new JsonObject();
        return payload("Districts", regionId != null && regions.has(regionId) ? regions.get(regionId).deepCopy() : new JsonArray());
    }

    /** The city of a postcode in a country (seed "ZipCities"); "" for a postcode the service does not know. */
    private JsonObject cityForZip(JsonObject request) {
        JsonObject countries = state.getAsJsonObject("ZipCities");
        String countryId = str(request, "CountryID");
        String zip = str(request, "ZipCode");
        JsonObject cities = countryId != null && countries.has(countryId) ? countries.getAsJsonObject(countryId) : new JsonObject();
        return payload("City", zip != null && cities.has(zip.trim()) ? cities.get(zip.trim()).getAsString() : "");
    }

    private JsonObject registerCustomerInformation(JsonObject request) {
        JsonObject country = country(str(request, "CountryID"));
        JsonObject answer = payload("IsAdditionalTermsOfUseAgreementValmeria", bool(country, "IsAdditionalTermsOfUseAgreementValmeria"));
        answer.addProperty("IsEsignCountry", bool(country, "IsEsignCountry"));
        answer.add("LotteryData", country == null ? JsonNull.INSTANCE : country.get("LotteryData").deepCopy());
        return answer;
    }

    private JsonObject registerCustomer(JsonObject request) {
        for (String key : new String[]{"FirstName", "LastName", "EmailAddress", "RegistrationCountryID", "RegistrationCultureID"}) {
            if (str(request, key) == null || str(request, key).trim().isEmpty()) {
                throw fail("BAD_REQUEST", key);
            }
        }
        String email = str(request, "EmailAddress").trim();
        for (JsonElement e : list("Customers")) {
            if (email.equalsIgnoreCase(str(e.getAsJsonObject(), "Email"))) {
                throw fail("EMAIL_TAKEN", email);
            }
        }
        String card = str(request, "CardNumber");
        if (card != null) {
            checkFreeCard(card);
        }
        int next = state.get("NextCustomerNumber").getAsInt();
        state.addProperty("NextCustomerNumber", next + 1);
        JsonObject customer = new JsonObject();
        customer.addProperty("CustomerID", UUID.randomUUID().toString());
        customer.addProperty("CustomerNumber", String.format("043.100.%03d.%03d", next / 1000, next % 1000));
        customer.addProperty("FirstName", str(request, "FirstName").trim());
        customer.addProperty("LastName", str(request, "LastName").trim());
        customer.addProperty("Email", email);
        customer.addProperty("CultureID", str(request, "RegistrationCultureID"));
        customer.addProperty("CountryID", str(request, "RegistrationCountryID"));
        customer.add("Cards", new JsonArray());
        customer.add("OMVCards", new JsonArray());
        customer.add("RegularAt", new JsonArray());
        if (card != null) {
            takeFreeCard(customer, card);
        }
        if (bool(request, "MustBeRegisteredAsRegular")) {
            customer.getAsJsonArray("RegularAt").add(num(request, "DealerNumber").longValue());
        }
        customer.addProperty("HasAcceptedLatestTerms", true);
        customer.addProperty("IsPremiumMember", false);
        customer.addProperty("IsOldCustomer", false);
        customer.addProperty("IsCooperationCustomer", num(request, "CooperationTypeID") != null && num(request, "CooperationTypeID") != 0);
        customer.add("ProfilePictureURL", JsonNull.INSTANCE);
        for (String key : new String[]{"SalutationID", "Street", "Street2", "Zip", "City", "RegionID", "DistrictID", "PersonalOrTaxID", "IsPoBox",
                "CountryCode", "PhoneNumber", "DateOfBirth", "AcceptMailSms", "AcceptLottery", "DealerNumber", "DealerLocationID"}) {
            if (request.has(key)) {
                customer.add(key, request.get(key));
            }
        }
        list("Customers").add(customer);
        System.out.println("[mTerm web service stand-in] e-mail to " + email + ": welcome, your member number is "
                + str(customer, "CustomerNumber"));
        return new JsonObject();
    }

    // --- customers and cards ----------------------------------------------------------------------

    private JsonObject validateCustomer(JsonObject entry, JsonObject request) {
        String input = str(request, "CustomerNumberOrCardNumber");
        String number = normalize(input);
        JsonObject customer = customerByNumber(number);
        if (customer != null) {
            boolean byCard = contains(customer.getAsJsonArray("Cards"), number);
            return customerAnswer(entry, customer, byCard ? number : str(customer, "CustomerNumber"), byCard ? number : null);
        }
        if (contains(list("FreeCards"), number)) {
            return customerAnswer(entry, null, number, number);
        }
        throw fail("CUSTOMER_NOT_FOUND", input);
    }

    /** The record the app shows for a customer, or for a card nobody holds yet (customer null). */
    private JsonObject customerAnswer(JsonObject entry, JsonObject customer, String number, String card) {
        JsonObject dealer = entry.getAsJsonObject("Dealer");
        long dealerNumber = dealerNumber(entry);
        String customerId = customer == null ? "" : str(customer, "CustomerID");
        boolean regular = customer != null && contains(customer.getAsJsonArray("RegularAt"), String.valueOf(dealerNumber));
        JsonObject answer = new JsonObject();
        answer.addProperty("CustomerID", customerId);
        answer.addProperty("CustomerNumberOrCardNumber", number);
        answer.addProperty("IsRegularCustomer", regular);
        answer.addProperty("IsPotentialRegularCustomer", customer != null && !regular && bool(dealer, "IsRegularCustomerEnabled"));
        answer.addProperty("IsCustomerAllowedToPickCashbackCard", customer != null && customer.getAsJsonArray("Cards").size() == 0);
        answer.addProperty("IsRecommenderChangeNecessary", false);
        answer.addProperty("NewRecommenderName", "");
        answer.addProperty("HasAcceptedLatestTerms", customer != null && bool(customer, "HasAcceptedLatestTerms"));
        answer.addProperty("IsPremiumMember", customer != null && bool(customer, "IsPremiumMember"));
        answer.addProperty("IsOldCustomer", customer != null && bool(customer, "IsOldCustomer"));
        answer.addProperty("CustomerCultureID", customer != null ? str(customer, "CultureID") : "de-" + str(dealer, "CountryID"));
        answer.addProperty("CustomerCountryID", customer != null ? str(customer, "CountryID") : str(dealer, "CountryID"));
        answer.addProperty("CustomerName", customer != null ? str(customer, "FirstName") + " " + str(customer, "LastName") : null);
        answer.add("CustomerProfilePictureURL", customer != null ? customer.get("ProfilePictureURL") : JsonNull.INSTANCE);

        long last = 0;
        int count = 0;
        double sum = 0;
        int year = LocalDate.now().getYear();
        for (JsonElement e : list("Turnovers")) {
            JsonObject turnover = e.getAsJsonObject();
            boolean own = customer != null ? customerId.equals(str(turnover, "CustomerID"))
                    : number.equals(normalize(str(turnover, "CustomerNumberOrCardNumber")));
            if (own && turnover.get("TurnoverStatus").getAsInt() != CANCELED) {
                long time = turnover.get("Time").getAsLong();
                last = Math.max(last, time);
                if (localDate(time).getYear() == year) {
                    count++;
                    sum += turnover.get("Amount").getAsDouble();
                }
            }
        }
        answer.addProperty("LastTurnoverDate", last == 0 ? null : jsonDate(last));
        answer.addProperty("NumberOfTurnoversForCurrentYear", count);
        answer.addProperty("TotalTurnoverAmountForCurrentYear", Math.round(sum * 100) / 100.0);
        answer.addProperty("TotalTurnoverAmountForCurrentYearCurrency", str(dealer, "CurrencyID"));
        answer.addProperty("IsUnconfirmedRegistration", false);
        int redeemed = 0;
        int unredeemed = 0;
        for (JsonElement e : list("DealPicks")) {
            JsonObject pick = e.getAsJsonObject();
            if (customerId.equals(str(pick, "CustomerID")) && dealerDeal(entry, str(pick, "DealID")) != null) {
                if (pick.get("RedeemedOn").getAsLong() != 0) {
                    redeemed++;
                } else {
                    unredeemed++;
                }
            }
        }
        answer.addProperty("NumberOfRedeemedDeals", redeemed);
        answer.addProperty("NumberOfUnredeemedDeals", unredeemed);
        answer.addProperty("IsCustomerLyconet", false);
        answer.addProperty("ValidatedCardNumber", card);
        answer.add("Segments", dealer.get("Segments").deepCopy());
        answer.addProperty("IsCooperationCustomer", customer != null && bool(customer, "IsCooperationCustomer"));
        return answer;
    }

    private JsonObject customerByNumber(String number) {
        for (JsonElement e : list("Customers")) {
            JsonObject customer = e.getAsJsonObject();
            if (!number.isEmpty() && (number.equals(normalize(str(customer, "CustomerNumber"))) || contains(customer.getAsJsonArray("Cards"), number))) {
                return customer;
            }
        }
        return null;
    }

    private JsonObject customerById(String customerId) {
        JsonObject customer = find("Customers", "CustomerID", customerId);
        if (customer == null) {
            throw fail("CUSTOMER_NOT_FOUND", customerId);
        }
        return customer;
    }

    /** A card can be handed out only while it is in the stock of free cards. */
    private void checkFreeCard(String input) {
        String card = normalize(input);
        if (!contains(list("FreeCards"), card)) {
            throw fail(customerByNumber(card) != null ? "CARD_ASSIGNED" : "CARD_NOT_FOUND", input);
        }
    }

    private void takeFreeCard(JsonObject customer, String input) {
        String card = normalize(input);
        JsonArray free = list("FreeCards");
        for (int i = 0; i < free.size(); i++) {
            if (free.get(i).getAsString().equals(card)) {
                free.remove(i);
                break;
            }
        }
        customer.getAsJsonArray("Cards").add(card);
    }

    private JsonObject addCard(JsonObject entry, JsonObject request) {
        if (!bool(entry.getAsJsonObject("Dealer"), "IsCardPickupEnabled")) {
            throw fail("NOT_ALLOWED", null);
        }
        JsonObject customer = customerById(str(request, "CustomerID"));
        if (customer.getAsJsonArray("Cards").size() > 0) {
            throw fail("CARD_NOT_ALLOWED", null);
        }
        checkFreeCard(str(request, "NewCardNumber"));
        String pin = str(request, "PinCode");
        if (pin != null) {
            checkPin(entry, customer, pin);
        }
        takeFreeCard(customer, str(request, "NewCardNumber"));
        acceptTerms(customer, request);
        if (pin != null) {
            makeRegular(entry, customer);
        }
        return new JsonObject();
    }

    private JsonObject addOmvCard(JsonObject entry, JsonObject request) {
        JsonObject customer = customerById(str(request, "CustomerID"));
        if (!"AT".equals(str(entry.getAsJsonObject("Dealer"), "CountryID")) || str(customer, "CustomerID").length() <= 10) {
            throw fail("OMV_NOT_AVAILABLE", null);
        }
        String card = normalize(str(request, "NewCardNumber"));
        boolean taken = false;
        for (JsonElement e : list("Customers")) {
            taken |= contains(e.getAsJsonObject().getAsJsonArray("OMVCards"), card);
        }
        if (!card.matches("[0-9]{8,}") || taken) {
            throw fail("OMV_CARD_INVALID", str(request, "NewCardNumber"));
        }
        customer.getAsJsonArray("OMVCards").add(card);
        return new JsonObject();
    }

    private JsonObject sendPin(JsonObject entry, JsonObject request) {
        JsonObject customer = customerById(str(request, "CustomerID"));
        checkRegularPossible(entry, customer);
        String pin = String.format("%04d", random.nextInt(10000));
        pins.put(str(customer, "CustomerID"), pin);
        System.out.println("[mTerm web service stand-in] SMS to " + str(customer, "FirstName") + " " + str(customer, "LastName")
                + ": your PIN for " + str(entry.getAsJsonObject("Dealer"), "CompanyName") + " is " + pin);
        return new JsonObject();
    }

    private JsonObject registerAsRegular(JsonObject entry, JsonObject request) {
        JsonObject customer = customerById(str(request, "CustomerID"));
        checkPin(entry, customer, str(request, "PinCode"));
        acceptTerms(customer, request);
        makeRegular(entry, customer);
        return new JsonObject();
    }

    private void checkRegularPossible(JsonObject entry, JsonObject customer) {
        if (!bool(entry.getAsJsonObject("Dealer"), "IsRegularCustomerEnabled")) {
            throw fail("NOT_ALLOWED", null);
        }
        if (contains(customer.getAsJsonArray("RegularAt"), String.valueOf(dealerNumber(entry)))) {
            throw fail("ALREADY_REGULAR", null);
        }
    }

    private void checkPin(JsonObject entry, JsonObject customer, String pin) {
        checkRegularPossible(entry, customer);
        String sent = pins.get(str(customer, "CustomerID"));
        if (sent == null) {
            throw fail("NO_PIN", null);
        }
        if (!sent.equals(pin == null ? null : pin.trim())) {
            throw fail("WRONG_PIN", null);
        }
    }

    private void makeRegular(JsonObject entry, JsonObject customer) {
        pins.remove(str(customer, "CustomerID"));
        customer.getAsJsonArray("RegularAt").add(dealerNumber(entry));
    }

    private static void acceptTerms(JsonObject customer, JsonObject request) {
        if (bool(request, "AcceptShopperGTC")) {
            customer.addProperty("HasAcceptedLatestTerms", true);
        }
        if (request.has("AcceptDigitalInfo")) {
            customer.add("AcceptDigitalInfo", request.get("AcceptDigitalInfo"));
        }
    }

    // --- turnovers, vouchers and the daily report -------------------------------------------------

    /** Checks a turnover and stores it as pending; returns its TurnoverID. */
    private String submitTurnover(JsonObject entry, JsonObject request, long time) {
        JsonObject segment = segment(entry, str(request, "SegmentID"));
        Double amount = num(request, "Amount");
        if (amount == null || amount <= 0 || amount > 99999999) {
            throw fail("AMOUNT_INVALID", null);
        }
        // a segment cleared by unit (SegmentTypeID 35002) is paid per unit: the quantity is needed
        Double quantity = num(request, "Quantity");
        if (segment.get("SegmentTypeID").getAsInt() == 35002 && (quantity == null || quantity <= 0)) {
            throw fail("QUANTITY_INVALID", null);
        }
        String input = str(request, "CustomerNumberOrCardNumber");
        String number = normalize(input);
        JsonObject customer = customerByNumber(number);
        if (customer == null && !contains(list("FreeCards"), number)) {
            throw fail("CUSTOMER_NOT_FOUND", input);
        }
        JsonObject turnover = new JsonObject();
        String turnoverId = UUID.randomUUID().toString();
        turnover.addProperty("TurnoverID", turnoverId);
        turnover.addProperty("DealerNumber", dealerNumber(entry));
        turnover.addProperty("CustomerID", customer == null ? null : str(customer, "CustomerID"));
        turnover.addProperty("CustomerNumberOrCardNumber", input);
        turnover.addProperty("Amount", amount);
        turnover.add("Quantity", request.has("Quantity") ? request.get("Quantity") : JsonNull.INSTANCE);
        String reference = str(request, "ReferenceNumber");
        turnover.addProperty("ReferenceNumber", reference == null || reference.isEmpty() ? null : reference);
        turnover.addProperty("TurnoverStatus", PENDING);
        turnover.addProperty("SegmentName", str(segment, "SegmentName"));
        turnover.add("SegmentTypeID", segment.get("SegmentTypeID"));
        turnover.add("DiscountPercentages", segment.get("DiscountPercentages"));
        turnover.add("Unit", segment.get("DiscountUnit"));
        turnover.addProperty("CurrencyID", str(entry.getAsJsonObject("Dealer"), "CurrencyID"));
        turnover.addProperty("DealerLocationID", str(request, "DealerLocationID"));
        turnover.addProperty("UserName", str(request, "UserName"));
        turnover.addProperty("Time", time);
        list("Turnovers").add(turnover);
        return turnoverId;
    }

    private JsonObject submitOfflineTurnover(JsonObject entry, JsonObject request) {
        JsonObject turnover = obj(request, "Turnover");
        if (turnover == null) {
            throw fail("BAD_REQUEST", "Turnover");
        }
        Double dealerNumber = num(turnover, "DealerNumber");
        if (dealerNumber != null && dealerNumber.longValue() != dealerNumber(entry)) {
            throw fail("NOT_ALLOWED", null);
        }
        String recordTime = str(turnover, "RecordTime");
        submitTurnover(entry, turnover, recordTime == null ? System.currentTimeMillis() : millis(recordTime));
        JsonObject answer = payload("ErrorList", new JsonArray());
        answer.addProperty("ClientTurnoverID", str(turnover, "ClientTurnoverID"));
        return answer;
    }

    private JsonObject sendSms(JsonObject entry, JsonObject request) {
        JsonObject turnover = turnover(entry, str(request, "TurnoverID"));
        System.out.println("[mTerm web service stand-in] SMS to the holder of " + str(turnover, "CustomerNumberOrCardNumber") + ": purchase of "
                + turnover.get("Amount").getAsDouble() + " " + str(turnover, "CurrencyID") + " at "
                + str(entry.getAsJsonObject("Dealer"), "CompanyName") + " recorded");
        return new JsonObject();
    }

    private JsonObject cancelTurnover(JsonObject entry, JsonObject request) {
        JsonObject turnover = turnover(entry, str(request, "TurnoverID"));
        if (turnover.get("TurnoverStatus").getAsInt() != PENDING) {
            throw fail("TURNOVER_NOT_CANCELLABLE", null);
        }
        Double reason = num(request, "TurnoverCancellationReasonID");
        boolean known = false;
        for (JsonElement e : state.getAsJsonObject("Settings").getAsJsonArray("CancellationReasons")) {
            known |= reason != null && e.getAsJsonObject().get("ID").getAsInt() == reason.intValue();
        }
        if (!known) {
            throw fail("REASON_INVALID", null);
        }
        turnover.addProperty("TurnoverStatus", CANCELED);
        turnover.addProperty("TurnoverCancellationReasonID", reason.intValue());
        return new JsonObject();
    }

    private JsonObject turnover(JsonObject entry, String turnoverId) {
        JsonObject turnover = find("Turnovers", "TurnoverID", turnoverId);
        if (turnover == null || turnover.get("DealerNumber").getAsLong() != dealerNumber(entry)) {
            throw fail("TURNOVER_NOT_FOUND", null);
        }
        return turnover;
    }

    /** Today's transactions of the dealer, dated in the time zone of the dealer's country. */
    private JsonObject dailyTransactions(JsonObject entry) {
        ZoneId zone = ZoneId.of(str(country(str(entry.getAsJsonObject("Dealer"), "CountryID")), "TimeZone"));
        LocalDate today = LocalDate.now(zone);
        JsonArray turnovers = new JsonArray();
        for (JsonElement e : list("Turnovers")) {
            JsonObject turnover = e.getAsJsonObject();
            long time = turnover.get("Time").getAsLong();
            if (turnover.get("DealerNumber").getAsLong() == dealerNumber(entry) && localDate(time, zone).equals(today)) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"TurnoverID", "ReferenceNumber", "Amount", "CustomerNumberOrCardNumber", "TurnoverStatus", "Quantity",
                        "Unit", "SegmentName", "SegmentTypeID", "DiscountPercentages", "CurrencyID"}) {
                    item.add(key, turnover.get(key));
                }
                item.addProperty("DateLocalTime", jsonDate(time, zone));
                item.addProperty("DateLocalTimeAsString", displayDate(time, zone));
                turnovers.add(item);
            }
        }
        JsonArray vouchers = new JsonArray();
        JsonArray deals = new JsonArray();
        for (JsonElement e : list("Redemptions")) {
            JsonObject redemption = e.getAsJsonObject();
            long time = redemption.get("Time").getAsLong();
            if (redemption.get("DealerNumber").getAsLong() == dealerNumber(entry) && localDate(time, zone).equals(today)) {
                JsonObject item = redemption.deepCopy();
                item.remove("DealerNumber");
                item.remove("Time");
                item.addProperty("RedeemedOnLocalTime", jsonDate(time, zone));
                item.addProperty("DateLocalTimeAsString", displayDate(time, zone));
                (item.has("VoucherTitle") ? deals : vouchers).add(item);
            }
        }
        JsonObject answer = payload("DailyTurnoverOverviewList", turnovers);
        answer.add("DailyRedeemedVoucherOverviewList", vouchers);
        answer.add("DailyRedeemedDealsAndOffersOverviewList", deals);
        return answer;
    }

    private JsonObject validateVoucher(JsonObject entry, JsonObject request) {
        String input = str(request, "VoucherNumber");
        JsonObject voucher = voucherByNumber(input);
        if (voucher == null) {
            throw fail("VOUCHER_NOT_FOUND", input);
        }
        if (bool(voucher, "Redeemed")) {
            throw fail("VOUCHER_REDEEMED", str(voucher, "FormattedVoucherNumber"));
        }
        JsonObject answer = voucher.deepCopy();
        answer.remove("SecurityCode");
        answer.remove("Redeemed");
        answer.add("Segments", entry.getAsJsonObject("Dealer").get("Segments").deepCopy());
        return payload("VoucherToRedeem", answer);
    }

    private JsonObject voucherByNumber(String input) {
        String number = normalize(input);
        for (JsonElement e : list("Vouchers")) {
            JsonObject voucher = e.getAsJsonObject();
            if (!number.isEmpty() && (number.equals(normalize(str(voucher, "FormattedVoucherNumber"))) || number.equals(normalize(str(voucher, "SecurityCode"))))) {
                return voucher;
            }
        }
        return null;
    }

    /**
     * Redeems a voucher (found by its PickedDealID or number) or a customer's picked deal, and stores
     * the turnover that comes with it when an amount and a customer are given.
     */
    private JsonObject redeem(JsonObject entry, JsonObject request) {
        String picked = str(request, "PickedDealID");
        String coupon = str(request, "CouponNumber");
        JsonObject voucher = null;
        JsonObject pick = null;
        if (picked != null && !picked.equals(NULL_GUID)) {
            voucher = find("Vouchers", "PickedDealID", picked);
            pick = find("DealPicks", "PickedDealID", picked);
        }
        if (voucher == null && pick == null && coupon != null) {
            voucher = voucherByNumber(coupon);
            pick = find("DealPicks", "FormattedVoucherNumber", coupon);
        }
        JsonObject deal = pick == null ? null : dealerDeal(entry, str(pick, "DealID"));
        if (voucher == null && deal == null) {
            throw fail("VOUCHER_NOT_FOUND", coupon != null ? coupon : "");
        }
        String number = voucher != null ? str(voucher, "FormattedVoucherNumber") : str(pick, "FormattedVoucherNumber");
        if (voucher != null ? bool(voucher, "Redeemed") : pick.get("RedeemedOn").getAsLong() != 0) {
            throw fail("VOUCHER_REDEEMED", number);
        }
        Double amount = num(request, "Amount");
        if (amount != null && str(request, "CustomerNumberOrCardNumber") != null) {
            submitTurnover(entry, request, System.currentTimeMillis());
        }

        long now = System.currentTimeMillis();
        String reference = str(request, "ReferenceNumber");
        JsonObject redemption = new JsonObject();
        redemption.addProperty("DealerNumber", dealerNumber(entry));
        redemption.addProperty("Time", now);
        redemption.addProperty("VoucherNumber", number);
        redemption.addProperty("ReferenceNumber", reference == null ? "" : reference);
        if (voucher != null) {
            voucher.addProperty("Redeemed", true);
            Double value = num(voucher, "Amount");
            if (value == null && num(voucher, "Discount") != null && amount != null) {
                value = Math.round(amount * num(voucher, "Discount")) / 100.0;
            }
            if (value == null) {
                value = num(request, "MobileVoucherAmount");
            }
            redemption.addProperty("Amount", value == null ? 0 : value);
            redemption.add("CurrencyID", voucher.get("CurrencyID"));
            redemption.addProperty("TransactionNumberID", str(request, "DistributedTransactionToken"));
        } else {
            JsonObject saving = deal.getAsJsonObject("PriceSaving");
            pick.addProperty("RedeemedOn", now / 1000);
            pick.addProperty("ReferenceNumber", reference);
            deal.addProperty("CountRedeemedDeals", deal.get("CountRedeemedDeals").getAsInt() + 1);
            int type = saving.get("DealDiscountType").getAsInt();
            redemption.addProperty("VoucherTitle", str(deal, "Name"));
            redemption.addProperty("Amount", type == 163003 ? num(saving, "DiscountAmount")
                    : type == 163001 ? Double.valueOf(Math.round((num(saving, "StandardPrice") - num(saving, "ReducedPrice")) * 100) / 100.0) : null);
            redemption.add("Discount", saving.get("DiscountPercentage"));
            redemption.add("RedeemedShoppingPoints", saving.get("ShoppingPointAmount"));
            redemption.add("CurrencyID", saving.get("CurrencyID"));
            redemption.add("ImageURL", deal.get("DealerLogoLink"));
        }
        list("Redemptions").add(redemption);
        return payload("VoucherNumber", number);
    }

    // --- deals ------------------------------------------------------------------------------------

    /** The deals the customer picked from this dealer's deals, sorted by kind. */
    private JsonObject customerDeals(JsonObject entry, JsonObject request) {
        JsonObject customer = customerById(str(request, "CustomerID"));
        JsonArray fixedPrice = new JsonArray();
        JsonArray discount = new JsonArray();
        JsonArray discountPrice = new JsonArray();
        for (JsonElement e : list("DealPicks")) {
            JsonObject pick = e.getAsJsonObject();
            JsonObject deal = dealerDeal(entry, str(pick, "DealID"));
            if (deal == null || !str(customer, "CustomerID").equals(str(pick, "CustomerID"))
                    || (!bool(deal, "IsActive") && pick.get("RedeemedOn").getAsLong() == 0)) {
                continue;
            }
            JsonObject saving = deal.getAsJsonObject("PriceSaving");
            JsonObject validation = deal.getAsJsonObject("ValidationCondition");
            JsonObject item = new JsonObject();
            item.add("CurrencyID", saving.get("CurrencyID"));
            item.add("FormattedVoucherNumber", pick.get("FormattedVoucherNumber"));
            item.add("CustomerNumber", customer.get("CustomerNumber"));
            item.add("ReferenceNumber", pick.get("ReferenceNumber"));
            item.add("PickedDealID", pick.get("PickedDealID"));
            item.add("RedeemedOn", pick.get("RedeemedOn"));
            item.add("VoucherTitle", deal.get("Name"));
            item.add("VoucherDescription", deal.get("TextConditions"));
            item.add("ImageUrl", deal.get("DealerLogoLink"));
            item.add("MinTurnover", saving.get("MinimumTurnoverAmount"));
            JsonObject conditions = new JsonObject();
            JsonArray days = new JsonArray();
            for (int i = 0; i < WEEKDAYS.length; i++) {
                if (bool(validation, WEEKDAYS[i])) {
                    days.add(65001 + i);
                }
            }
            conditions.add("ValidOnDays", days);
            conditions.addProperty("ValidFromDate", seconds(str(deal, "ActiveFrom")));
            conditions.addProperty("ValidUntilDate", seconds(str(deal, "ValidityEnd") != null ? str(deal, "ValidityEnd") : str(deal, "ActiveTo")));
            conditions.addProperty("DailyValidFromTime", seconds(str(validation, "ValidFromTime")));
            conditions.addProperty("DailyValidUntilTime", seconds(str(validation, "ValidToTime")));
            conditions.addProperty("IsForMen", true);
            conditions.addProperty("IsForWomen", true);
            item.add("Conditions", conditions);
            switch (saving.get("DealDiscountType").getAsInt()) {
                case 163001:
                    item.add("DiscountPrice", saving.get("ReducedPrice"));
                    item.add("OriginalPrice", saving.get("StandardPrice"));
                    discountPrice.add(item);
                    break;
                case 163002:
                    item.add("DiscountPercentage", saving.get("DiscountPercentage"));
                    discount.add(item);
                    break;
                default:
                    item.add("Amount", saving.get("DiscountAmount"));
                    fixedPrice.add(item);
                    break;
            }
        }
        JsonObject answer = payload("FixedPriceDeals", fixedPrice);
        answer.add("DiscountDeals", discount);
        answer.add("DiscountPriceDeals", discountPrice);
        return answer;
    }

    private List<JsonObject> dealerDeals(JsonObject entry) {
        List<JsonObject> deals = new ArrayList<>();
        for (JsonElement e : list("DealerDeals")) {
            if (e.getAsJsonObject().get("DealerNumber").getAsLong() == dealerNumber(entry)) {
                deals.add(e.getAsJsonObject());
            }
        }
        return deals;
    }

    private JsonObject dealerDeal(JsonObject entry, String dealId) {
        for (JsonObject deal : dealerDeals(entry)) {
            if (deal.get("DealID").getAsString().equals(dealId)) {
                return deal;
            }
        }
        return null;
    }

    private int activeDeals(JsonObject entry) {
        int active = 0;
        for (JsonObject deal : dealerDeals(entry)) {
            if (bool(deal, "IsActive") && millis(str(deal, "ActiveTo")) >= System.currentTimeMillis()) {
                active++;
            }
        }
        return active;
    }

    private void checkDealLimit(JsonObject entry, JsonObject request) {
        int limit = entry.get("DealLimit").getAsInt();
        if (activeDeals(entry) >= limit) {
            Fail f = new Fail(EXCEEDS_DEAL_LIMIT, "DEAL_LIMIT", limit);
            f.payload.add("ResultList", one(resultError("DealLimit", text("DEAL_LIMIT", request).replace("{0}", String.valueOf(limit)))));
            throw f;
        }
    }

    private void checkDealsEnabled(JsonObject entry) {
        if (!bool(entry.getAsJsonObject("Dealer"), "IsAllowedToCreateDeals")) {
            throw fail("NOT_ALLOWED", null);
        }
    }

    private JsonObject allDeals(JsonObject entry, JsonObject request) {
        boolean active = bool(request, "IsActive");
        JsonArray deals = new JsonArray();
        for (JsonObject deal : dealerDeals(entry)) {
            if (bool(deal, "IsActive") == active) {
                deals.add(deal.deepCopy());
            }
        }
        if (deals.size() == 0) {
            Fail f = new Fail(NO_DEALS_FOUND, "NO_DEALS", null);
            f.payload.add("Deals", deals);
            throw f;
        }
        return payload("Deals", deals);
    }

    private JsonObject toggleDeal(JsonObject entry, JsonObject request) {
        JsonObject deal = dealerDeal(entry, str(request, "DealID"));
        if (deal == null) {
            throw fail("DEAL_NOT_FOUND", null);
        }
        if (!bool(deal, "IsActive")) {
            checkDealLimit(entry, request);
        }
        deal.addProperty("IsActive", !bool(deal, "IsActive"));
        return new JsonObject();
    }

    private JsonObject shoppingPointRange(JsonObject entry, JsonObject request) {
        JsonObject range = obj(request, "RangeData");
        JsonArray errors = new JsonArray();
        double saving = saving(range, "DealDiscountType", errors, request);
        if (errors.size() > 0) {
            Fail f = new Fail(SHOPPING_POINT_RANGE, "DATA_INVALID", null);
            f.payload.add("ResultList", errors);
            throw f;
        }
        double[] limits = shoppingPointLimits(entry, saving);
        JsonObject answer = payload("lowerLimit", limits[0]);
        answer.addProperty("upperLimit", limits[1]);
        answer.add("ResultList", new JsonArray());
        return answer;
    }

    /** What the customer saves with a deal of these price keys; bad keys are added to errors. */
    private double saving(JsonObject prices, String typeKey, JsonArray errors, JsonObject request) {
        Double type = num(prices, typeKey);
        Double standard = num(prices, "StandardPrice");
        Double reduced = num(prices, "ReducedPrice");
        Double minimum = num(prices, "MinimumTurnoverAmount");
        Double percentage = num(prices, "DiscountPercentage");
        Double amount = num(prices, "DiscountAmount");
        String invalid = text("VALUE_INVALID", request);
        if (type != null && type == 163001) {
            if (standard == null || standard <= 0) {
                errors.add(resultError("StandardPrice", invalid));
            } else if (reduced == null || reduced < 0 || reduced >= standard) {
                errors.add(resultError("ReducedPrice", invalid));
            } else {
                return standard - reduced;
            }
        } else if (type != null && type == 163002) {
            if (minimum == null || minimum <= 0) {
                errors.add(resultError("MinimumTurnoverAmount", invalid));
            } else if (percentage == null || percentage <= 0 || percentage > 100) {
                errors.add(resultError("DiscountPercentage", invalid));
            } else {
                return minimum * percentage / 100;
            }
        } else if (type != null && type == 163003) {
            if (amount == null || amount <= 0 || (minimum != null && amount >= minimum)) {
                errors.add(resultError("DiscountAmount", invalid));
            } else {
                return amount;
            }
        } else {
            errors.add(resultError(typeKey, invalid));
        }
        return 0;
    }

    private static double[] shoppingPointLimits(JsonObject entry, double saving) {
        JsonArray factors = entry.getAsJsonArray("ShoppingPointFactors");
        return new double[]{Math.round(saving * factors.get(0).getAsDouble() * 100) / 100.0,
                Math.round(saving * factors.get(1).getAsDouble() * 100) / 100.0};
    }

    private JsonObject uploadPicture(JsonObject entry, JsonObject request) {
        checkDealsEnabled(entry);
        String data = str(obj(request, "PictureUploadData"), "ImageData");
        if (data == null) {
            throw fail("PICTURE_MISSING", null);
        }
        String fileId = UUID.randomUUID().toString();
        uploads.put("upload_" + fileId, Base64.getMimeDecoder().decode(data));
        return payload("DealerFileID", fileId);
    }

    /** CreateShoppingPointDeal and UpdateShoppingPointDeal. */
    private JsonObject saveDeal(JsonObject entry, JsonObject request, boolean update) {
        checkDealsEnabled(entry);
        JsonObject data = obj(request, "DealData");
        JsonObject deal = null;
        if (update) {
            deal = dealerDeal(entry, str(request, "DealID"));
            if (deal == null) {
                throw fail("DEAL_NOT_FOUND", null);
            }
        }

        JsonArray errors = new JsonArray();
        String required = text("FIELD_REQUIRED", request);
        String invalid = text("VALUE_INVALID", request);
        for (String key : new String[]{"DealTitle", "DealDescription", "StartDate", "EndDate", "RedeemableUntilDate"}) {
            if (str(data, key) == null || str(data, key).trim().isEmpty()) {
                errors.add(resultError(key, required));
            }
        }
        if (str(data, "StartDate") != null && str(data, "EndDate") != null && millis(str(data, "EndDate")) < millis(str(data, "StartDate"))) {
            errors.add(resultError("EndDate", invalid));
        }
        double saving = saving(data, "DealDiscountTypeENUM", errors, request);
        Double points = num(data, "ShoppingPoints");
        double[] limits = shoppingPointLimits(entry, saving);
        if (errors.size() == 0 && (points == null || points < limits[0] || points > limits[1])) {
            errors.add(resultError("ShoppingPoints", invalid));
        }
        if (errors.size() > 0) {
            Fail f = new Fail(ERROR_RESULTLIST, "DATA_INVALID", null);
            f.payload.add("ResultList", errors);
            throw f;
        }
        boolean active = !update || bool(request, "IsActive");
        if (active && (deal == null || !bool(deal, "IsActive"))) {
            checkDealLimit(entry, request);
        }

        if (deal == null) {
            deal = new JsonObject();
            deal.addProperty("DealerNumber", dealerNumber(entry));
            deal.addProperty("DealID", UUID.randomUUID().toString());
            deal.add("DealerLogoLink", JsonNull.INSTANCE);
            deal.add("DealerConditionsFileLink", JsonNull.INSTANCE);
            deal.addProperty("CountPickedDeals", 0);
            deal.addProperty("CountRedeemedDeals", 0);
            list("DealerDeals").add(deal);
        }
        String fileId = str(data, "DealerFileID");
        deal.addProperty("DealerFileID", fileId);
        if (fileId != null && uploads.containsKey("upload_" + fileId)) {
            deal.addProperty("DealerLogoLink", "files/upload_" + fileId);
        }
        deal.addProperty("Name", str(data, "DealTitle"));
        deal.addProperty("TextConditions", str(data, "DealDescription"));
        deal.addProperty("IsMultiplePickingAllowed", bool(data, "IsMultiplePickingAllowed"));
        deal.addProperty("IsActive", active);
        deal.addProperty("CountLimitation", num(data, "LimitAmount") == null ? -1 : num(data, "LimitAmount").intValue());
        deal.addProperty("ActiveFrom", jsonDate(millis(str(data, "StartDate"))));
        deal.addProperty("ActiveTo", jsonDate(millis(str(data, "EndDate"))));
        deal.addProperty("ValidityEnd", jsonDate(millis(str(data, "RedeemableUntilDate"))));
        JsonObject target = new JsonObject();
        target.addProperty("Name", "");
        target.addProperty("IsNewCustomerTarget", bool(data, "TargetNewCustomer"));
        target.addProperty("IsCompanySelected", false);
        target.addProperty("IsRegisteredCustomerTarget", bool(data, "TargetLoyalCustomer"));
        target.addProperty("IsLostCustomerTarget", false);
        target.addProperty("IsCooperationCardAdded", false);
        target.add("CurrencyID", data.get("CurrencyID"));
        target.addProperty("AllRegisteredCustomers", false);
        deal.add("TargetGroup", target);
        JsonObject saving2 = new JsonObject();
        saving2.add("DealDiscountType", data.get("DealDiscountTypeENUM"));
        for (String key : new String[]{"StandardPrice", "ReducedPrice", "MinimumTurnoverAmount", "DiscountAmount", "DiscountPercentage", "CurrencyID"}) {
            saving2.add(key, data.has(key) ? data.get(key) : JsonNull.INSTANCE);
        }
        saving2.addProperty("ShoppingPointAmount", points);
        deal.add("PriceSaving", saving2);
        JsonObject validation = new JsonObject();
        JsonArray weekdays = data.getAsJsonArray("Weekdays");
        for (int i = 0; i < WEEKDAYS.length; i++) {
            validation.addProperty(WEEKDAYS[i], weekdays != null && i < weekdays.size() && weekdays.get(i).getAsBoolean());
        }
        validation.addProperty("ValidFromTime", timeOfDay(str(data, "RedeemableFromTime")));
        validation.addProperty("ValidToTime", timeOfDay(str(data, "RedeemableToTime")));
        deal.add("ValidationCondition", validation);
        return payload("ResultList", new JsonArray());
    }

    private static JsonObject resultError(String property, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("PropertyName", property);
        error.add("Errors", one(new JsonPrimitive(message)));
        return error;
    }

    /** "HH:mm" as a date on 1 January 1970, UTC; null when there is none. */
    private static String timeOfDay(String time) {
        Matcher m = time == null ? null : Pattern.compile("(\\d{1,2})[:.](\\d{2})").matcher(time.trim());
        return m == null || !m.matches() ? null
                : "/Date(" + (Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 60000L + "+0000)/";
    }

    // --- Azure partner search ---------------------------------------------------------------------

    private JsonObject searchPartners(JsonObject request) {
        String countryId = str(request, "countryId");
        Double lat = num(request, "lat");
        Double lng = num(request, "lng");
        Double radius = num(request, "radius");
        String search = str(request, "searchText");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list("Partners")) {
            JsonObject partner = e.getAsJsonObject().deepCopy();
            if (countryId != null && !countryId.equalsIgnoreCase(str(partner, "countryId"))
                    || search != null && !search.isEmpty() && !str(partner, "name").toLowerCase().contains(search.toLowerCase())) {
                continue;
            }
            JsonObject location = partner.getAsJsonObject("location");
            Double distance = lat == null || lng == null ? null
                    : distance(lat, lng, location.get("lat").getAsDouble(), location.get("lon").getAsDouble());
            if (distance != null && radius != null && distance > radius) {
                continue;
            }
            partner.remove("countryId");
            partner.addProperty("distance", distance == null ? null : (double) Math.round(distance));
            found.add(partner);
        }
        int sortBy = num(request, "sortBy") == null ? 0 : num(request, "sortBy").intValue();
        Comparator<JsonObject> byName = Comparator.comparing(p -> str(p, "name"));
        Comparator<JsonObject> byCashback = Comparator.comparingDouble(p -> p.getAsJsonObject("benefit").get("cashback").getAsDouble());
        Comparator<JsonObject> order = sortBy == 99 ? Comparator.comparingDouble(p -> num(p, "distance") == null ? 0 : num(p, "distance"))
                : sortBy == 3 ? byName : sortBy == 4 ? byName.reversed() : sortBy == 9 ? byCashback : sortBy == 10 ? byCashback.reversed() : null;
        if (order != null) {
            found.sort(order);
        }
        int pageSize = num(request, "pageSize") == null ? found.size() : num(request, "pageSize").intValue();
        int from = num(request, "page") == null ? 0 : (num(request, "page").intValue() - 1) * pageSize;
        JsonArray documents = new JsonArray();
        for (int i = Math.max(from, 0); i < found.size() && i < from + pageSize; i++) {
            documents.add(found.get(i));
        }
        JsonObject answer = payload("total", found.size());
        answer.add("documents", documents);
        return answer;
    }

    /** Metres between two points on the earth. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------------------------------------
    // state helpers

    private JsonArray list(String key) {
        return state.getAsJsonArray(key);
    }

    private JsonObject find(String listKey, String key, String value) {
        for (JsonElement e : list(listKey)) {
            if (value != null && value.equalsIgnoreCase(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject dealerEntry(long dealerNumber) {
        for (JsonElement e : list("Dealers")) {
            if (dealerNumber(e.getAsJsonObject()) == dealerNumber) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static long dealerNumber(JsonObject entry) {
        return entry.getAsJsonObject("Dealer").get("DealerNumber").getAsLong();
    }

    private JsonObject country(String countryId) {
        return find("Countries", "CountryID", countryId);
    }

    private static JsonObject segment(JsonObject entry, String segmentId) {
        for (JsonElement e : entry.getAsJsonObject("Dealer").getAsJsonArray("Segments")) {
            if (e.getAsJsonObject().get("SegmentID").getAsString().equals(segmentId)) {
                return e.getAsJsonObject();
            }
        }
        throw fail("SEGMENT_INVALID", null);
    }

    /** The language of the culture in the request's key, else of the user's culture; "en" without one. */
    private static String language(JsonObject request, String cultureKey) {
        String culture = cultureKey == null ? null : str(request, cultureKey);
        if (culture == null) {
            culture = str(obj(request, "UserInfo"), "CultureID");
        }
        return culture == null || culture.length() < 2 ? "en" : culture.substring(0, 2).toLowerCase();
    }

    private static JsonElement byLanguage(JsonObject table, String language) {
        return table.has(language) ? table.get(language) : table.get("en");
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Card, customer and voucher numbers are compared without dots, dashes and spaces. */
    private static String normalize(String number) {
        return number == null ? "" : number.replaceAll("[^0-9A-Za-z]", "").toUpperCase();
    }

    private static JsonObject payload(String key, Object value) {
        JsonObject payload = new JsonObject();
        payload.add(key, value == null ? JsonNull.INSTANCE : value instanceof JsonElement ? (JsonElement) value
                : value instanceof Number ? new JsonPrimitive((Number) value)
                : value instanceof Boolean ? new JsonPrimitive((Boolean) value) : new JsonPrimitive(value.toString()));
        return payload;
    }

    private static JsonArray one(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Double num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsDouble();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonObject() ? null : e.getAsJsonObject();
    }

    // ---------------------------------------------------------------------------------------------
    // dates, PDF and pictures

    /** "/Date(ms+hhmm)/" with the offset of this machine's time zone, as the service writes dates. */
    private static String jsonDate(long millis) {
        return jsonDate(millis, ZoneId.systemDefault());
    }

    /** "/Date(ms+hhmm)/" with the offset of that zone, as the service writes a dealer's local times. */
    private static String jsonDate(long millis, ZoneId zone) {
        int offset = zone.getRules().getOffset(Instant.ofEpochMilli(millis)).getTotalSeconds() / 60;
        return String.format("/Date(%d%s%02d%02d)/", millis, offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60);
    }

    /** The milliseconds of "/Date(ms±hhmm)/"; the offset only tells the writer's zone. */
    private static long millis(String jsonDate) {
        Matcher m = Pattern.compile("\\((-?\\d+)").matcher(jsonDate);
        if (!m.find()) {
            throw new IllegalArgumentException("not a date: " + jsonDate);
        }
        return Long.parseLong(m.group(1));
    }

    private static long seconds(String jsonDate) {
        return jsonDate == null ? 0 : millis(jsonDate) / 1000;
    }

    private static LocalDate localDate(long millis) {
        return localDate(millis, ZoneId.systemDefault());
    }

    private static LocalDate localDate(long millis, ZoneId zone) {
        return Instant.ofEpochMilli(millis).atZone(zone).toLocalDate();
    }

    /** The wall-clock time in that zone, as the "...AsString" fields give it. */
    private static String displayDate(long millis, ZoneId zone) {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.format(new Date(millis));
    }

    /** A one-page PDF showing the text in Helvetica. */
    private static byte[] pdf(String text) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            if (line.length() > 0 && line.length() + word.length() >= 80) {
                lines.add(line.toString());
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        lines.add(line.toString());
        StringBuilder content = new StringBuilder("BT /F1 12 Tf 56 780 Td 16 TL\n");
        for (String l : lines) {
            content.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        content.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A plain square in a colour taken from the name, so that different pictures look different. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
