/*
 * Captures ArrayList<PortraitModel> as a Gson type so the portrait JSON parses into typed
 * elements.
 */
package com.galtatra.income.call.fragment;

import com.google.gson.reflect.TypeToken;
import com.galtatra.income.call.entity.PortraitModel;

import java.util.ArrayList;

public final class PortraitListTypeToken extends TypeToken<ArrayList<PortraitModel>> {
    PortraitListTypeToken() {
    }
}
