/*
 * Builds tracker messages from a caller's message and options, then delivers them over a socket,
 * with optional offline caching and periodic re-upload. The constructor reads enableSocket and
 * offlineSupport from config. Offline support can only turn on when a Context is given, and then
 * it creates the cache and starts the flush timer. sendMessage resolves version, namespace, stream
 * type and originating system code from options, message and config in that priority, wraps the
 * message as payload.data[data][0].payload, and then emits it, sends it or stores it in the cache.
 * scheduleFlush periodically uploads three cached streams while the cache reports online.
 */
package tracker;

import android.content.Context;
import android.content.SharedPreferences;

import io.socket.client.Ack;

import java.io.IOException;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker
{
    /**
     * Shared with the flush task, which passes it to every cache upload.
     */
    public JSONObject config;
    private SharedPreferences prefs;
    private SocketConnector socket;
    private Boolean offlineSupported;
    public Defaults defaults;
    private Boolean socketEnabled;

    /**
     * Throws if enableSocket or offlineSupport holds a non-Boolean value, since each is cast to
     * Boolean.
     */
    public EventTracker(JSONObject config, Context ctxt) throws Exception
    {
        this.config = config;
        defaults = new Defaults();
        socket = new SocketConnector(config);

        // Both flags start false, so a missing key or a null Context leaves socket emitting and
        // offline caching off.
        offlineSupported = false;
        socketEnabled = false;

        if(this.config.has("enableSocket")){
            socketEnabled = (Boolean)this.config.get("enableSocket");
        }

        // Without a Context offlineSupported stays false, and cache is only created inside this
        // block, so cache is non-null whenever offlineSupported is true.
        if(ctxt != null){
            if(this.config.has("offlineSupport"))
                offlineSupported= (Boolean) this.config.get("offlineSupport");
            else
                offlineSupported= this.defaults.offlineSupport;

            if(offlineSupported)
            {
                // The cache must exist before scheduleFlush, because the timer task first runs at
                // delay 0 and calls cache.isOnline().
                this.cache = new OfflineCache(ctxt,config);
                prefs = ctxt.getSharedPreferences("AutobahnTrackerSP", Context.MODE_PRIVATE);
                scheduleFlush();
            }
        }
    }

    /**
     * Null unless offline support was enabled with a Context.
     */
    public OfflineCache cache;

    /**
     * Holds the current timer so a later scheduleFlush can cancel it before starting another.
     */
    private Timer flushTimer;

    public SocketConnector getSocket() {
        return socket;
    }

    /**
     * data names the stream. It becomes the key of the events array inside payload.data and, when
     * socket emitting is on, the event name suffix: data "absdk_events" emits
     * "petracker-absdk_events". The caller's messge is changed in place when messageTransferType
     * is added.
     */
    public void sendMessage(String data, JSONObject messge, JSONObject options) throws JSONException, IOException {

        JSONObject event = new JSONObject();
        JSONObject msgData = new JSONObject();
        JSONObject payload = new JSONObject();
        JSONArray eventsArray = new JSONArray();

        Boolean onlineEvent = false;

        // Either key spelling satisfies the check; missing both throws an Error, not an exception,
        // before anything is built.
        if(!messge.has(TelemetryKeys.MESSAGE_TYPE_CODE) && !messge.has(TelemetryKeys.MESSAGE_TYPE_CODE_ALT)) {
            throw new Error("messageTypeCode is required property");
        }

        if(messge.has(TelemetryKeys.MESSAGE_TRANSFER_TYPE)) {
            String.valueOf(messge.get(TelemetryKeys.MESSAGE_TRANSFER_TYPE));
        }

        String messageVersion = null;
        String namespace =null;

        // messageVersion resolves as options, then config, then "latest"; for example, no option
        // and config messageVersion 2 gives "2".
        if(options.has(TelemetryKeys.MESSAGE_VERSION)) {
            messageVersion = String.valueOf(options.get(TelemetryKeys.MESSAGE_VERSION));
        } else if (config.has(TelemetryKeys.MESSAGE_VERSION)) {
            messageVersion = String.valueOf(config.get(TelemetryKeys.MESSAGE_VERSION));
        }
        else { messageVersion ="latest";}

        // Unlike messageVersion, namespace has no fallback and may stay null.
        if(options.has(TelemetryKeys.NAMESPACE)) {
            namespace = String.valueOf(options.get(TelemetryKeys.NAMESPACE));
        } else if (config.has(TelemetryKeys.NAMESPACE)) {
            namespace = String.valueOf(config.get(TelemetryKeys.NAMESPACE));
        }

        if (options.has("routingTags")) {
            event.put("routingTags",options.getJSONObject("routingTags"));
        }

        if(options.has(TelemetryKeys.ONLINE)){

            onlineEvent = options.getBoolean(TelemetryKeys.ONLINE);
        }
        // Copies streamType only if it equals one of the values in config.streamTypes, and the
        // map's keys are ignored. If config has no streamTypes object, getJSONObject throws
        // JSONException.
        if(options.has("streamType")) {
            Iterator<String> iter = config.getJSONObject("streamTypes").keys();
            while (iter.hasNext()) {
                String key = iter.next().toString();
                if (options.get("streamType").equals(config.getJSONObject("streamTypes").getString(key)))
                    msgData.put("streamType", config.getJSONObject("streamTypes").getString(key));
            }
        }

        // The output always uses the messageTypeCode spelling, even when the input used the
        // alternate key.
        if (messge.has(TelemetryKeys.MESSAGE_TYPE_CODE)) {
            event.put(TelemetryKeys.MESSAGE_TYPE_CODE, messge.get(TelemetryKeys.MESSAGE_TYPE_CODE).toString());
        } else if (messge.has(TelemetryKeys.MESSAGE_TYPE_CODE_ALT)) {
            event.put(TelemetryKeys.MESSAGE_TYPE_CODE, messge.get(TelemetryKeys.MESSAGE_TYPE_CODE_ALT).toString());
        }

        event.put(TelemetryKeys.MESSAGE_VERSION, messageVersion);

        // With a null namespace, org.json's put leaves no namespace key on the event.
        event.put(TelemetryKeys.NAMESPACE, namespace);

        if(options.has("actionType")) {
            event.put("actionType", options.getString("actionType"));
        }

        // Originating system code priority is options, then the message under either spelling,
        // then config, then the Defaults value.
        if(options.has(TelemetryKeys.ORIGINATING_SYSTEM_CODE)) {
            msgData.put(TelemetryKeys.ORIGINATING_SYSTEM_CODE, String.valueOf(options.get(TelemetryKeys.ORIGINATING_SYSTEM_CODE)));
        }
        else if(messge.has(TelemetryKeys.ORIGINATING_SYSTEM_CODE)) {
            msgData.put(TelemetryKeys.ORIGINATING_SYSTEM_CODE, String.valueOf(messge.get(TelemetryKeys.ORIGINATING_SYSTEM_CODE)));
        }
        else if(messge.has(TelemetryKeys.ORIGINATING_SYSTEM_CODE_ALT)) {
            msgData.put(TelemetryKeys.ORIGINATING_SYSTEM_CODE, String.valueOf(messge.get(TelemetryKeys.ORIGINATING_SYSTEM_CODE_ALT)));
        }
        else if(config.has(TelemetryKeys.ORIGINATING_SYSTEM_CODE)) {
            msgData.put(TelemetryKeys.ORIGINATING_SYSTEM_CODE, String.valueOf(config.get(TelemetryKeys.ORIGINATING_SYSTEM_CODE)));
        } else {
            msgData.put(TelemetryKeys.ORIGINATING_SYSTEM_CODE, defaults.originatingSystemCode);
        }

        // With offline support on, the message is sent live when the cache reports online and
        // stored for later upload when it reports offline. Without offline support it is always
        // sent live and failures are only printed.
        if (offlineSupported) {
            if (onlineEvent) {

                if(cache.isOnline()) {
                    try {
                        messge.put(TelemetryKeys.MESSAGE_TRANSFER_TYPE, "LiveStream");
                        event.put(TelemetryKeys.PAYLOAD, messge);
                        eventsArray.put(event);
                        msgData.put(data, eventsArray);
                        payload.put(TelemetryKeys.DATA, msgData);
                        if (socketEnabled) {
                            // The acknowledgement callback does nothing, so delivery results are
                            // not checked here.
                            socket.getSocket().emit("petracker-" + data, payload, new Ack() {
                                @Override
                                public void call(Object... args) {
                                }
                            });

                        } else {
                            socket.send(data, payload.toString());
                        }
                    } catch (Exception e) {
                        // Any failure while building or sending falls back to storing payload
                        // under the data key, and the message's transfer type is switched to
                        // OfflineCacheUpload.
                        e.printStackTrace();
                        messge.put(TelemetryKeys.MESSAGE_TRANSFER_TYPE, "OfflineCacheUpload");
                        cache.store(data, payload);
                    }
                } else {
                    // The transfer type is set before the message is wrapped, so the cached copy
                    // carries OfflineCacheUpload.
                    messge.put(TelemetryKeys.MESSAGE_TRANSFER_TYPE, "OfflineCacheUpload");
                    event.put(TelemetryKeys.PAYLOAD, messge);
                    eventsArray.put(event);
                    msgData.put(data, eventsArray);
                    payload.put(TelemetryKeys.DATA, msgData);

                    cache.store(data, payload);
                }

            } else if (!onlineEvent) {
                // Same routing as the online-event branch above: live when the cache reports
                // online, cached otherwise.
                if(cache.isOnline()) {
                    try {
                        messge.put(TelemetryKeys.MESSAGE_TRANSFER_TYPE, "LiveStream");
                        event.put(TelemetryKeys.PAYLOAD, messge);
                        eventsArray.put(event);
                        msgData.put(data, eventsArray);
                        payload.put(TelemetryKeys.DATA, msgData);
                        if (socketEnabled) {
                            socket.getSocket().emit("petracker-" + data, payload, new Ack() {
                                @Override
                                public void call(Object... args) {
                                }
                            });

                        } else {
                            socket.send(data, payload.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        messge.put(TelemetryKeys.MESSAGE_TRANSFER_TYPE, "OfflineCacheUpload");
                        cache.store(data, payload);
                    }
                }
                else{
                    messge.put(TelemetryKeys.MESSAGE_TRANSFER_TYPE,"OfflineCacheUpload");
                    event.put(TelemetryKeys.PAYLOAD, messge);
                    eventsArray.put(event);
                    msgData.put(data, eventsArray);
                    payload.put(TelemetryKeys.DATA, msgData);

                    cache.store(data, payload);
                }
            }
        } else {
            // Without a cache there is no fallback, so a failed send loses the event after its
            // stack trace is printed.
            try {
                messge.put(TelemetryKeys.MESSAGE_TRANSFER_TYPE,"LiveStream");
                event.put(TelemetryKeys.PAYLOAD,messge);
                eventsArray.put(event);
                msgData.put(data,eventsArray);
                payload.put(TelemetryKeys.DATA,msgData);
                if(socketEnabled) {
                    socket.getSocket().emit("petracker-" + data, payload, new Ack() {
                        @Override
                        public void call(Object... args) {

                        }
                    });
                }
                else{
                    socket.send(data,payload.toString());
                }
            }
            catch(Exception  e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Every call cancels the previous Timer and starts a new one. The task first runs at once and then
     * every 1000*60*2 = 120000 ms.
     */
    public void scheduleFlush() throws  Exception {

            // Cancelling first keeps at most one flush timer running for this tracker.
            if (flushTimer != null) {
                flushTimer.cancel();
            }
            // Passing true makes the timer thread a daemon, so it does not keep the process alive.
            Timer timer = new Timer(true);
            flushTimer = timer;
            TimerTask hourlyTask = new TimerTask () {
                @Override
                public void run () {
                    // When the cache reports offline the run is skipped and the next tick tries
                    // again.
                    if(cache.isOnline()){
                        try {
                            // The three stream names are fixed, so data stored under any other key
                            // is not uploaded by this task. An exception in one upload skips the
                            // remaining streams until the next run.
                            cache.uploadCached(config,"absdk_data");
                            cache.uploadCached(config,"absdk_events");
                            cache.uploadCached(config,"absdk_activities");

                        } catch (Exception e) { e.printStackTrace(); }
                    }

                }
            };

// schedule the task to run starting now and then every 2 minutes...
            timer.scheduleAtFixedRate (hourlyTask, 0l, 1000*60*2);
        }


}
