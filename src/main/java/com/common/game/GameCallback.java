/*
 * The game's callback for SDK results: each event goes to the game engine (engine.GameEngine) under
 * its name, its values as JSON (an object for a map, an array for a list).
 */
package com.common.game;

import engine.GameEngine;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameCallback {
    public void commonCallbackByMap(String name, HashMap<String, Object> map) {
        GameEngine.sendMessage(name, new JSONObject(map).toString());
    }

    public void commonCallbackByList(String name, List<Map<String, String>> list) {
        GameEngine.sendMessage(name, new JSONArray(list).toString());
    }
}
