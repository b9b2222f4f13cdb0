/*
 * Shows the camera's parameters as an editable list and writes edits back to the camera.
 * setParametersFromCamera parses the camera's flattened parameter string into an insertion-ordered
 * map of name to value list, and each map entry becomes one row. A row whose name has a companion
 * "<name>-values" entry offers those choices in a spinner, and picking one replaces that entry's
 * value list; other rows show their values as text. applyToCamera serializes the map back into the
 * flattened form and pushes it to the camera while the preview is stopped.
 */
package net.melviren.android.vision.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.melviren.ginivision.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Internal use only.
 */
public class CameraParametersListAdapter extends BaseAdapter {

    private static final Logger LOG = LoggerFactory.getLogger(CameraParametersListAdapter.class);

    private final Context mContext;

    /**
     * Snapshot of mParams' entries in map order, so rows can be looked up by position; it is
     * rebuilt together with mParams in setParams, and both start out empty until parameters are
     * read from a camera.
     */
    private List<Map.Entry<String, List<String>>> mParamEntries;

    private Parameters mParams;
    private final CameraParameterParser parameterParser = new CameraParameterParser();

    public CameraParametersListAdapter(final Context context) {
        mContext = context;
        setParams(new Parameters());
    }

    private void setParams(final Parameters params) {
        mParams = params;
        mParamEntries = new ArrayList<>(mParams.entrySet());
    }

    @Override
    public int getCount() {
        // Counted from the map, which has as many entries as mParamEntries because setParams sets
        // both together.
        return mParams.size();
    }

    @Override
    public Object getItem(final int position) {
        return mParamEntries.get(position).getValue();
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Reuses a recycled row when the list view passes one in, otherwise inflates a new one.
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.camera_params_list_item, parent, false);
        }

        final TextView textView = (TextView)view.findViewById(R.id.textView);
        final TextView textView2 = (TextView)view.findViewById(R.id.textView2);
        final Spinner spinner = (Spinner)view.findViewById(R.id.spinner);

        final Map.Entry<String, List<String>> paramEntry = mParamEntries.get(position);
        final String paramName = paramEntry.getKey();
        textView.setText(paramName);

        // Choices come from a sibling entry named after this one plus "-values", e.g. the row
        // "flash-mode" looks up "flash-mode-values"; that "-values" entry is itself a map entry
        // and gets its own row too.
        final List<String> paramValues = mParams.get(paramName + "-values");
        if (paramValues != null) {
            if (paramValues.size() > 0) {
                textView2.setVisibility(View.GONE);
                spinner.setVisibility(View.VISIBLE);

                final ArrayAdapter<String> spinnerAdapter =
                        new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item,
                                                 paramValues.toArray(new String[paramValues.size()]));
                spinner.setAdapter(spinnerAdapter);

                // Preselects the entry's first current value by its position in the choices list.
                if (paramEntry.getValue().size() > 0) {
                    spinner.setSelection(paramValues.indexOf(paramEntry.getValue().get(0)));
                }

                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                        // Stores the pick as a one-element list on this row's entry, which unparse
                        // later writes as name=value.
                        ArrayList<String> newValues = new ArrayList<>(1);
                        newValues.add(paramValues.get(position));
                        paramEntry.setValue(newValues);
                        spinnerAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNothingSelected(final AdapterView<?> parent) {
                    }
                });
            }
        } else {
            spinner.setVisibility(View.GONE);
            textView2.setVisibility(View.VISIBLE);
            // Joins the values for display: Arrays.toString gives "[auto, macro]" and stripping
            // the brackets leaves "auto, macro"; an empty list shows as an empty string.
            String value = Arrays.toString(paramEntry.getValue().toArray()).replace("[", "").replace("]", "");
            textView2.setText(value);
        }

        return view;
    }

    public void setParametersFromCamera(final android.hardware.Camera cameraOld) {
        setParams(parameterParser.parse(cameraOld));
    }

    public void applyToCamera(final android.hardware.Camera cameraOld) {
        // The string sent to the camera is built from the edited map, not re-read from the camera.
        final String serializedParameters = parameterParser.unparse(mParams);
        // Breaks the log line after each ';' and ',' so every pair and value lands on its own
        // line.
        LOG.debug("serialized camera params: {}", serializedParameters.replace(";", ";\n").replace(",", ",\n"));
        // Preview is stopped before the change and restarted afterwards whether or not
        // setParameters succeeds.
        cameraOld.stopPreview();
        final android.hardware.Camera.Parameters p = cameraOld.getParameters();
        p.unflatten(serializedParameters); //String contains the new parameters
        // A RuntimeException from setParameters is logged and shown as a toast instead of
        // propagating.
        try {
            cameraOld.setParameters(p);
            Toast.makeText(mContext, "camera parameters updated", Toast.LENGTH_SHORT).show();
        } catch (final RuntimeException e) {
            LOG.error("could not set camera parameters", e);
            Toast.makeText(mContext, "could not set camera parameters: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        cameraOld.startPreview();
    }

    /**
     * LinkedHashMap keeps the order in which parsing met the keys, so rows and the unparsed string
     * follow the camera's own order.
     */
    private static class Parameters extends LinkedHashMap<String, List<String>> {}

    // supports simple values e.g.
    // parameterName=parameterValue
    // or multi values e.g.
    // parameterName2=parameterValue1,parameterValue2,parameterValue3,parameterValue4
    // or
    // parameterName3=parameterValue0,(parameterValue1,parameterValue2),parameterValue3,parameterValue4
    private static class CameraParameterParser {

        public Parameters parse(final android.hardware.Camera camera) {
            final android.hardware.Camera.Parameters cameraParameters = camera.getParameters();
            final String cameraParametersFlattened = cameraParameters.flatten();

            return deserializeFlattenedParams(cameraParametersFlattened);
        }

        private Parameters deserializeFlattenedParams(final String flattenedParams) {
            final Parameters params = new Parameters();

            // The lazy pattern cuts the string at each ';' or at its end, so "a=1;b=2,3" yields
            // "a=1;" and then "b=2,3"; the ';' is stripped on the next line.
            final Matcher matcher = Pattern.compile("(.*?(;|$))").matcher(flattenedParams);
            while (matcher.find()) {
                String keyValuePair = matcher.group(1);
                keyValuePair = keyValuePair.replace(";", "");

                final String[] keyValues = keyValuePair.split("=");
                // A piece without '=' becomes a key with no values; a piece that is only "="
                // splits to an empty array and is skipped.
                if (keyValues.length > 0) {
                    final String key = keyValues[0];

                    ArrayList<String> values;

                    if (keyValues.length > 1) {
                        values = handleBrackets(keyValues[1].split(","));
                    } else {
                        values = new ArrayList<>();
                    }

                    params.put(key, new ArrayList<>(values));
                }
            }
            return params;
        }

        /**
         * Rejoins comma-split pieces that belong inside parentheses: "(15000", "30000)", "(30000",
         * "30000)" become "(15000,30000)" and "(30000,30000)". Pieces between an opening and a
         * closing piece stay inside the group, a closing piece with no open group is dropped, and
         * a group still open at the end is not added.
         */
        private ArrayList<String> handleBrackets(final String[] values) {
            final ArrayList<String> paramValues = new ArrayList<>();
            StringBuilder tmpParamValue = null;
            for (final String paramValue : values) {
                if (paramValue.startsWith("(")) {
                    tmpParamValue = new StringBuilder();
                    tmpParamValue.append(paramValue).append(",");
                } else if (paramValue.endsWith(")")) {
                    if (tmpParamValue != null) {
                        paramValues.add(tmpParamValue.append(paramValue).toString());
                        tmpParamValue = null;
                    }
                } else {
                    if (tmpParamValue != null) {
                        tmpParamValue.append(paramValue).append(",");
                    } else {
                        paramValues.add(paramValue);
                    }
                }
            }
            return paramValues;
        }

        /**
         * Joins entries as key=value with ',' between values and ';' between entries and none at
         * the end. For {a=[1], b=[2,3], c=[]} it yields "a=1;b=2,3;c=".
         */
        public String unparse(final Parameters params) {
            final StringBuilder serializedParams = new StringBuilder();
            final Set<String> keys = params.keySet();
            int keyCount = 1;
            for (final String key : keys) {
                serializedParams.append(key).append("=");
                final List<String> values = params.get(key);
                int valueCount = 1;
                for (final String value : values) {
                    serializedParams.append(value);
                    if (valueCount < values.size()) {
                        serializedParams.append(",");
                    } else {
                        // After an entry's last value the separator is ';', unless this is the
                        // last key.
                        if (keyCount < keys.size()) {
                            serializedParams.append(";");
                        }
                    }
                    valueCount++;
                }
                // An entry with no values never enters the inner loop, so its ';' is added here,
                // e.g. "c=;" when c is not the last key.
                if (valueCount == 1 && keyCount < keys.size()) {
                    serializedParams.append(";");
                }
                keyCount++;
            }

            return serializedParams.toString();
        }
    }
}
