package com.velvefen.toccata.client.update.store;

import com.velvefen.toccata.client.communication.http.async.AsyncServerCommunicator;
import com.velvefen.toccata.client.communication.http.sync.ServerCommunicator;
import com.velvefen.toccata.client.display.filter.init.FilterBarManager;
import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;
import com.velvefen.toccata.resources.model.room.group.PLCinfo;
import com.velvefen.toccata.resources.update.container.ParametersUpdateContainer;
import com.velvefen.toccata.resources.util.http.HTTPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableMap;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Holds the current parameter values of every PLC, fed by the parameters websocket, and the
 * details of the parameters shown on the filter bar. Listeners are called on the thread that
 * brings the update.
 */
@Component
public class RoomParametersStore {

    private static final Logger log = LoggerFactory.getLogger(RoomParametersStore.class);

    @Autowired
    private FilterBarManager filterBarManager;

    private final Map<PLCinfo, ObservableMap<String, String>> parametersValuesByPlcInfo = new HashMap<>();
    private final Map<String, RegularParameterDto> parametersByName = new HashMap<>();

    public synchronized void addUpdate(ParametersUpdateContainer update) {
        // Values that come before the details reach listeners that cannot draw them yet, and the
        // same values loaded by reinit would then change nothing; reinit loads them after the details.
        if (parametersByName.isEmpty()) {
            return;
        }
        // putAll on an observable map calls the listeners once for each added or changed key.
        update.getParametersValuesByPlcInfo().forEach((plcInfo, values) -> getAllParametersValues(plcInfo).putAll(values));
    }

    /**
     * Drops all values, details and the listeners registered so far.
     */
    public synchronized void clear() {
        // The listeners stay on the dropped maps and get no more updates. They have to be
        // registered again on the new maps.
        parametersValuesByPlcInfo.clear();
        parametersByName.clear();
    }

    /**
     * Loads the parameter details, builds the filter bar from them and then loads the current
     * values, so listeners already know the details when the values arrive.
     */
    public void reinit() {
        // The callback runs on the async client's thread, not the FX thread.
        AsyncServerCommunicator.getParameters(new FutureCallback<HttpResponse>() {
            @Override
            public void completed(HttpResponse result) {
                // Sorting by filter bar location makes the LinkedHashSet below hand the parameters
                // to the filter bar in that order.
                List<RegularParameterDto> parameters = new Gson().fromJson(HTTPUtils.getStringResponse(result), new TypeToken<ArrayList<RegularParameterDto>>(){}.getType());
                parameters.sort(Comparator.comparing(RegularParameterDto::getFilterBarLocation));
                // This must come before the addUpdate below. Otherwise parametersByName is still
                // empty and the values are dropped.
                setParameterDetails(parameters);
                filterBarManager.performFilterInit(new LinkedHashSet<>(parameters));
                // This is a synchronous request made inside the async callback. It passes through
                // the same emptiness check as websocket updates.
                addUpdate(ServerCommunicator.getParametersValues());
            }

            @Override
            public void failed(Exception ex) {
                // Without details, addUpdate keeps dropping every update until a later reinit
                // succeeds.
                log.error("Could not get parameters from server", ex);
            }

            @Override
            public void cancelled() {
            }
        });
    }

    private synchronized void setParameterDetails(List<RegularParameterDto> parameters) {
        // If a name appears twice, the later parameter wins.
        parametersByName.clear();
        parameters.forEach(parameter -> parametersByName.put(parameter.getName(), parameter));
    }

    public synchronized ObservableMap<String, String> getAllParametersValues(PLCinfo plcInfo) {
        // A PLC without values gets an empty map here. A listener registered before its values
        // come is then still called when they arrive.
        return parametersValuesByPlcInfo.computeIfAbsent(plcInfo, key -> FXCollections.observableHashMap());
    }

    public synchronized RegularParameterDto getParameterDetails(String parameterName) {
        return parametersByName.get(parameterName);
    }

    public synchronized String getParameterValue(PLCinfo plcInfo, String parameterName) {
        return getAllParametersValues(plcInfo).get(parameterName);
    }

    public synchronized void registerListener(PLCinfo plcInfo, MapChangeListener<String, String> listener) {
        getAllParametersValues(plcInfo).addListener(listener);
    }

    public synchronized void removeListener(PLCinfo plcInfo, MapChangeListener<String, String> listener) {
        getAllParametersValues(plcInfo).removeListener(listener);
    }
}
