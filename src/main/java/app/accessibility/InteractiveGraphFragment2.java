/*
 * Shows an interactive graph in a graph view beside tabbed controls, and relays commands and
 * values between the graph, the user and a presenter. onCreate reads the media item, and
 * onViewCreated starts loading it. onNativeDialog stores the control groups, commands and
 * interaction id, which onLoadStateChanged then uses to set the title and build the tabs. Each tab
 * gets a cached list of controls whose changes go back to the graph through onDataChanged.
 * Commands go out through buildInteractiveRequest and the presenter, which records requestId and
 * graphId. handleGraphMessage later writes those two values into the responses it forwards to the
 * graph.
 */
package app.accessibility;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.GraphView;
import com.dratetia.assessment.common.view.SpacingItemDecoration;
import com.dratetia.assessment.models.Commands;
import com.dratetia.assessment.models.ControlGroups;
import com.dratetia.assessment.models.Controls;
import com.dratetia.assessment.models.InteractionValue;
import com.dratetia.assessment.models.InteractionValueItem;
import com.dratetia.assessment.models.InteractiveGraphObject;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.interactivegraph.Arguments;
import com.dratetia.assessment.models.interactivegraph.Event;
import com.dratetia.assessment.models.interactivegraph.InteractiveData;
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity;
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphNativeRequest;
import com.dratetia.assessment.models.interactivegraph.InteractiveServiceRequest;

import de.greenrobot.event.EventBus;

import app.assessment.presenter.InteractivePresenter;
import app.assessment2.AddLogger;
import app.assessment2.DisplayUtils;
import app.interactive.ui.InteractiveGraphAdapter;
import app.ui.sorting.DataChangeListener;
import assessment.ui2.AssessmentFragment;
import androidx.appcompat.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The graph view and the adapter call back into this class through the listener interfaces it
 * implements.
 */
public class InteractiveGraphFragment2 extends AssessmentFragment implements GraphView.OnGraphLoadedListener, TabLayout.OnTabSelectedListener, DataChangeListener, GraphView.OnGraphDataLoadedListener {

    private static final String TAG = InteractiveGraphFragment2.class.getName();

    private ProgressBar progressBar12;
    private GraphView graphView;
    private TabLayout tabLayout;
    private LinearLayout containerLayout;
    private TextView titleView2;
    private View separatorView;
    private View borderView;
    private MediaItem mediaItem;
    /**
     * Holds the "id" of the last command parsed by buildInteractiveRequest, or -1 if that parse
     * failed. handleGraphMessage writes it into the response it sends back to the graph.
     */
    private int requestId;
    /**
     * Holds the graph's own id from the last command's arguments. applyGraphChanges writes it back
     * into each change, because the request itself carries the media item's id instead.
     */
    private String graphId;
    /**
     * Maps a tab position to its built control list, so switching tabs reuses the list and keeps
     * its state. A reset clears this cache so the lists are built again from controlGroups.
     */
    private SparseArray<RecyclerView> tabViewCache = new SparseArray<>();
    /**
     * Set by onNativeDialog, and read by position in populateTabs and buildTabContent. A null list
     * means no tabs are added.
     */
    private List<ControlGroups> controlGroups;
    private List<Commands> commands;
    private InteractionValueItem interactionValueItem;
    /**
     * Set to -1 when the dialog id is missing or blank. onDataChanged echoes it as the response
     * id.
     */
    private int interactionId;

    private InteractivePresenter presenter;

    /**
     * The constant names are compared case-insensitively with the type strings of controls and
     * commands, so "Slider" and "SLIDER" both match slider.
     */
    private enum ControlType {
        dropdown,
        slider,
        button
    }

    /**
     * Expects controlGroups to be set, because position indexes straight into it. Dropdowns become
     * type 1, sliders type 2 and the reset command type 3, in that order. For example, a group
     * with a dropdown and a slider, plus a "resetgraph" button, gives three items.
     */
    private void buildTabContent(int position) {
        RecyclerView recyclerView = tabViewCache.get(position);
        if (recyclerView == null) {
            List<InteractiveGraphObject> items = new ArrayList<>();
            ControlGroups controlGroup = controlGroups.get(position);
            if (controlGroup != null) {
                List<Controls> controls = controlGroup.getControls();
                if (controls != null && !controls.isEmpty()) {
                    for (int i = 0; i < controls.size(); i++) {
                        Controls controls1 = controls.get(i);
                        // Controls that are null, have an empty type or have an unknown type are
                        // skipped without an item.
                        if (controls1 != null && !TextUtils.isEmpty(controls1.getType())) {
                            if (ControlType.dropdown.toString().equalsIgnoreCase(controls1.getType())) {
                                InteractiveGraphObject interactiveGraphObject = new InteractiveGraphObject();
                                interactiveGraphObject.setType(1);
                                interactiveGraphObject.setLabel(controls1.getLabel() != null ? controls1.getLabel() : "");
                                interactiveGraphObject.setOptions(controls1.getOptions());
                                interactiveGraphObject.setId(controls1.getId());
                                items.add(interactiveGraphObject);
                            } else if (ControlType.slider.toString().equalsIgnoreCase(controls1.getType())) {
                                InteractiveGraphObject interactiveGraphObject = new InteractiveGraphObject();
                                interactiveGraphObject.setType(2);
                                interactiveGraphObject.setLabel(controls1.getLabel() != null ? controls1.getLabel() : "");
                                // min and max arrive as strings and are parsed here. A missing or
                                // non-numeric value throws NumberFormatException out of this
                                // method.
                                interactiveGraphObject.setMin(Integer.parseInt(controls1.getMin()));
                                interactiveGraphObject.setMax(Integer.parseInt(controls1.getMax()));
                                interactiveGraphObject.setDiscreteValues(controls1.getDiscreteValues());
                                interactiveGraphObject.setValue(controls1.getValue());
                                interactiveGraphObject.setId(controls1.getId());
                                items.add(interactiveGraphObject);
                            }
                        }
                    }
                }
            }
            // Only the reset button command is shown as an item
            if (commands != null && commands.size() > 0) {
                for (int i = 0; i < commands.size(); i++) {
                    Commands commands1 = commands.get(i);
                    if (commands1 != null && commands1.getType() != null && commands1.getType().equalsIgnoreCase(ControlType.button.toString())
                            && commands1.getId() != null && commands1.getId().equalsIgnoreCase("resetgraph")) {
                        InteractiveGraphObject interactiveGraphObject = new InteractiveGraphObject();
                        interactiveGraphObject.setType(3);
                        interactiveGraphObject.setId(commands1.getId());
                        interactiveGraphObject.setLabel(commands1.getText());
                        items.add(interactiveGraphObject);
                    }
                }
            }
            Context context = getContext();
            InteractiveGraphAdapter adapter = new InteractiveGraphAdapter(context);
            adapter.setGraphObjects(items);
            adapter.setListener(this);
            // The list is inflated without a parent. containerLayout supplies its layout params
            // when the list is added below.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            recyclerView = (RecyclerView) inflater.inflate(R.layout.widget_interactive_items, null);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new SpacingItemDecoration(context, R.dimen.card_spacing));
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            tabViewCache.put(position, recyclerView);
        }
        // Clearing the container first keeps only the current tab's list in it. It also detaches a
        // cached list, since adding a view that still has a parent throws IllegalStateException.
        if (containerLayout.getChildCount() > 0) {
            containerLayout.removeAllViews();
        }
        containerLayout.addView(recyclerView);

    }

    /**
     * Parses the command JSON from the graph into a service request, and records requestId and
     * graphId as side effects. For example,
     * {"id":7,"data":{"command":"c","arguments":{"graphId":"g1"}}} sets requestId 7 and graphId
     * "g1" and sends the media item's id as the graph id. Returns null, after resetting both
     * fields, if any key is missing.
     */
    private InteractiveServiceRequest buildInteractiveRequest(String data) {
        InteractiveServiceRequest serviceRequest = new InteractiveServiceRequest();
        InteractiveServiceRequest.Inputs inputs[];
        // With a dependent item, the request carries one input for it with selectedIndex -1.
        // Without one, it carries an empty inputs array.
        if (mediaItem.getDependentItemId() != null) {
            inputs = new InteractiveServiceRequest.Inputs[1];
            InteractiveServiceRequest.Inputs inputs1 = new InteractiveServiceRequest.Inputs();
            inputs1.id = mediaItem.getDependentItemId();
            InteractiveServiceRequest.InputData inputData = new InteractiveServiceRequest.InputData();
            inputData.selectedIndex = -1;
            inputs1.inputData = inputData;
            inputs[0] = inputs1;
        } else {
            inputs = new InteractiveServiceRequest.Inputs[0];
        }
        serviceRequest.setInputs(inputs);
        serviceRequest.setState(mediaItem.getStatus());
        serviceRequest.setSettings(mediaItem.getSettings());
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject dataObj = jsonObject.getJSONObject("data");
            requestId = jsonObject.getInt("id");
            serviceRequest.setCommand(dataObj.getString("command"));
            JSONObject jsonObjectArgs = dataObj.getJSONObject("arguments");
            // org.json's getJSONObject throws when "arguments" is missing instead of returning
            // null, so that case ends in the catch block.
            if (jsonObjectArgs != null) {
                Gson gson = new Gson();
                Arguments arguments = gson.fromJson(jsonObjectArgs.toString(), Arguments.class);
                graphId = jsonObjectArgs.getString("graphId");
                arguments.setGraphId(mediaItem.getId());
                serviceRequest.setArguments(arguments);
            }
        } catch (JSONException jsonEx) {
            requestId = -1;
            graphId = null;
            AddLogger.error(TAG, jsonEx.toString());
            return null;
        }
        return serviceRequest;
    }


    /**
     * Removes existing tabs before adding new ones, so calling it again does not duplicate them. A
     * null or empty list leaves the tabs unchanged, and null groups get no tab.
     */
    private void populateTabs() {
        if (controlGroups != null && !controlGroups.isEmpty()) {
            tabLayout.removeAllTabs();
            for (int i = 0; i < controlGroups.size(); i++) {
                ControlGroups controlGroups1 = controlGroups.get(i);
                if (controlGroups1 != null) {
                    String label = controlGroups1.getLabel();
                    tabLayout.addTab(tabLayout.newTab().setText(label != null ? label : ""));
                }
            }
        }
    }

    /**
     * Needs the host activity to be an AppCompatActivity, otherwise the cast throws. The home
     * button shows a close icon with an empty title.
     */
    private void setupActionBar() {
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            setTitleText("");
            ab.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }
    }

    /**
     * Packs both items into the fragment arguments, so they are restored together with the
     * fragment.
     */
    public static InteractiveGraphFragment2 newInstance(MediaItem mediaItem, SingleDisplayItem item) {
        InteractiveGraphFragment2 fragment = new InteractiveGraphFragment2();
        Bundle args = new Bundle();
        args.putParcelable("keyMediaData", mediaItem);
        args.putParcelable("keyProblemStatement", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mediaItem = getArguments().getParcelable("keyMediaData");
        }
        // Runs in onCreate, when the fragment is already attached and getActivity is available for
        // the cast.
        setupActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call, the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would not
        // be called.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.view_interactive_graph, container, false);
        graphView = rootView.findViewById(R.id.interactive_graph_webview);
        progressBar12 = rootView.findViewById(R.id.interactive_graph_progress);
        tabLayout = rootView.findViewById(R.id.interactive_graph_tab_container);
        containerLayout = rootView.findViewById(R.id.interactive_container);
        titleView2 = rootView.findViewById(R.id.interactive_graph_title);
        separatorView = rootView.findViewById(R.id.separator);
        borderView = rootView.findViewById(R.id.border);
        tabLayout.setTabGravity(0);
        tabLayout.addOnTabSelectedListener(this);
        graphView.setOnGraphLoadedListener(this);
        graphView.setOnGraphDataLoadedListener(this);
        graphView.setMediaCard(true);
        // The spinner stays visible until onLoadStateChanged reports completion.
        progressBar12.setVisibility(View.VISIBLE);
        graphView.setupZoomSettings();
        presenter = new InteractivePresenter(this);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tdx_table_editor, menu);
    }

    /**
     * On home (the close icon), posts the latest state and settings as a sticky event, so a
     * subscriber can still receive them after the activity finishes. It then releases the
     * presenter. It returns false for every item, including home.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            if (mediaItem != null) {
                InteractiveGraphEntity entity = new InteractiveGraphEntity();
                entity.setState(mediaItem.getStatus());
                entity.setSettings(mediaItem.getSettings());
                EventBus.getDefault().postSticky(entity);
            }
            if (presenter != null) {
                presenter.release();
            }
            getActivity().finish();
        }
        return false;

    }

    /**
     * Dims and disables the done action. This assumes the inflated menu contains action_done with
     * an icon, otherwise menuItem or drawable is null.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        int color = ContextCompat.getColor(getContext(), R.color.interactive_graph_dim_color_indicator);
        MenuItem menuItem = menu.findItem(R.id.action_done);
        Drawable drawable = menuItem.getIcon();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        menuItem.setEnabled(false);
        menuItem.setIcon(drawable);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no media item, nothing loads and the spinner from onCreateView stays up.
        if (mediaItem != null) {
            graphView.loadMedia(mediaItem, false);
        }
    }

    /**
     * When offline, only a dialog is shown and the command is dropped. A null request, from
     * unparseable JSON, sends nothing. The spinner is posted through runOnUiThread, so the view
     * change runs on the main thread whichever thread calls this.
     */
    @Override
    public void onExecuteCommand(String dataJson) {
        if (!DisplayUtils.isNetworkConnected(getContext())) {
            showOfflineDialog();
        } else {
            InteractiveServiceRequest serviceRequest = buildInteractiveRequest(dataJson);
            if (serviceRequest != null) {
                getActivity().runOnUiThread(() -> showProgress());
                presenter.sendRequest(serviceRequest);
            }
        }
    }

    @Override
    public void onNativeDialog(String jsonData) {
        Gson gson = new Gson();
        InteractionValue interactionValue = gson.fromJson(jsonData, InteractionValue.class);
        if (interactionValue != null) {
            interactionValueItem = interactionValue.getData();
            if (interactionValueItem != null) {
                interactionId = (interactionValue.getId() != null && !TextUtils.isEmpty(interactionValue.getId().trim())) ? Integer.parseInt(interactionValue.getId().trim()) : -1;
                controlGroups = interactionValueItem.getControlGroups();
                commands = interactionValueItem.getCommands();
            }
        }
    }

    @Override
    public void onDataChanged(String srcId, String value) {
        InteractiveGraphNativeRequest nativeRequest = new InteractiveGraphNativeRequest();
        nativeRequest.setId(interactionId);
        nativeRequest.setType("nativeDialogResponse");
        java.util.Date timeStamp = new java.util.Date(System.currentTimeMillis());
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        sdf.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        String time = sdf.format(timeStamp);
        nativeRequest.setTime(time);
        Event event = new Event();
        event.setSource(srcId);
        nativeRequest.setEvent(event);
        InteractiveData interactiveData = new InteractiveData();
        InteractiveData.Values values = new InteractiveData.Values();
        values.setId(srcId);
        values.setValue(value);
        interactiveData.setValues(new InteractiveData.Values[]{values});
        nativeRequest.setData(interactiveData);
        Gson gson = new GsonBuilder().create();
        String jsonString = gson.toJson(nativeRequest);
        graphView.sendNativeResponse(jsonString);
    }

    /**
     * Ignores the callback once the fragment has lost its activity, and also any call with
     * completed false. Tabs appear only if onNativeDialog already supplied controlGroups, and the
     * title falls back to the default string.
     */
    @Override
    public void onLoadStateChanged(boolean completed) {
        if (hasActivity() && completed) {
            borderView.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
            graphView.setVisibility(View.VISIBLE);
            progressBar12.setVisibility(View.GONE);
            titleView2.setText(interactionValueItem != null ? (interactionValueItem.getTitle() != null ?
                    interactionValueItem.getTitle() : getResources().getString(R.string.assessment_interactive_graph_title)) : getResources().getString(R.string.assessment_interactive_graph_title));
            populateTabs();
        }
    }

    // Replaces the graph id of each change with the one received in the last request
    private void applyGraphChanges(JSONObject jsonObject) {
        try {
            String action = jsonObject.getString("action");
            if (action != null) {
                JSONArray graphChangesArray = jsonObject.getJSONArray("graphChanges");
                int len = 0;
                if (graphChangesArray != null) {
                    len = graphChangesArray.length();
                }
                if (action.equalsIgnoreCase("interactionAnimatePlot")) {
                    for (int i = 0; i < len; i++) {
                        JSONArray graphChanges = graphChangesArray.getJSONArray(i);
                        if (graphChanges != null) {
                            JSONObject changeObj = graphChanges.getJSONObject(0);
                            if (changeObj != null) {
                                changeObj.remove("graphId");
                                changeObj.put("graphId", graphId);
                            }
                        }
                    }
                } else if (action.equalsIgnoreCase("interactionreset")) {
                    for (int i = 0; i < len; i++) {
                        JSONObject graphChanges = graphChangesArray.getJSONObject(i);
                        if (graphChanges != null) {
                            graphChanges.remove("graphId");
                            graphChanges.put("graphId", graphId);
                        }
                    }
                }
            }
        } catch (JSONException jsonEx) {
            AddLogger.error(TAG, jsonEx.toString());
        }
    }

    /**
     * Handles only the first action that is interactionAnimatePlot or interactionreset, then
     * returns. It stores the top-level state and settings on mediaItem, and sends that action back
     * to the graph with requestId and the restored graphId. A message with no such action changes
     * nothing.
     */
    public void handleGraphMessage(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            JSONArray jsonArray = jsonObject.getJSONArray("actions");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String action = obj.getString("action");
                    if ("interactionAnimatePlot".equalsIgnoreCase(action) || "interactionreset".equalsIgnoreCase(action)) {
                        mediaItem.setStatus(jsonObject.getString("state"));
                        mediaItem.setSettings(jsonObject.getString("settings"));
                        JSONObject obj1 = jsonArray.getJSONObject(i);
                        if (obj1 != null) {
                            obj1.put("id", requestId);
                            applyGraphChanges(obj1);
                            graphView.sendNativeResponse(obj1.toString());
                        }
                        // A reset discards every cached tab list and rebuilds the selected one
                        // from controlGroups. This drops values the old adapters held, and expects
                        // a tab to be selected.
                        if ("interactionreset".equalsIgnoreCase(action)) {
                            tabViewCache.clear();
                            buildTabContent(tabLayout.getSelectedTabPosition());
                        }
                        return;
                    }
                }
            }

        } catch (JSONException jsonEx) {
            AddLogger.error(TAG, jsonEx.toString());
        }
    }

    private void showProgress() {
        progressBar12.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the spinner that onExecuteCommand showed before sending the request.
     */
    public void hideProgress() {
        progressBar12.setVisibility(View.GONE);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        buildTabContent(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Guards view updates in callbacks that may arrive after the fragment is detached.
     */
    private boolean hasActivity() {
        return getActivity() != null;
    }

    /**
     * Both dialog handlers do nothing, so OK and cancel just dismiss it, and the command is not
     * retried.
     */
    private void showOfflineDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AssessmentAppCompatAlertDialogStyle));
        builder.setTitle(getString(R.string.network_offline_title));
        builder.setMessage(getString(R.string.network_offline_msg));
        builder.setPositiveButton(R.string.label_okay, (dialog, which) -> onOfflineDialogOk(dialog, which)).setOnCancelListener((dialog) -> onOfflineDialogCancel(dialog));
        builder.show();
    }

    private static void onOfflineDialogOk(DialogInterface dialog, int which) {

    }

    private static void onOfflineDialogCancel(DialogInterface dialog) {

    }
}
