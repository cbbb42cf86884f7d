/*
 * Stores a Users object as JSON through FileOperate in three named slots: the whole user, its
 * money and its props. saveUser writes all three. loadUser reads the user slot and then overlays
 * money and props from their own slots, so saveMoney or saveProps alone is enough to change what
 * is loaded. clearAll removes all three slots. One instance is shared through getInstance.
 */
package com.gartelin.toqutech.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.model.Prop;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.tools.FileOperate;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.lang.reflect.Type;
import java.util.List;

public class FileUserStore {

    private static FileUserStore instance;

    public static FileUserStore getInstance() {
        if (instance == null) {
            instance = new FileUserStore();
        }
        return instance;
    }

    public boolean isUserAbsent() {
        return loadUser() == null;
    }

    public void saveUser(Users user) {
        Gson gson = new Gson();
        // gson is always a Gson, so the NBSGsonInstrumentation branch is the one that runs. The
        // same holds for each conversion below.
        String savedContent = !(gson instanceof Gson) ? gson.toJson(user) : NBSGsonInstrumentation.toJson(gson, user);
        FileOperate.putMoldString(App.getAppContext(), "game_users", savedContent);
        // Money and props are written again to their own slots, because loadUser takes them from
        // those slots rather than from the embedded copy.
        saveMoney(user.getMoney());
        saveProps(user.getProps());
    }

    /**
     * A null money writes nothing, so the money already stored stays in place.
     */
    public void saveMoney(Users.Money money) {
        if (money != null) {
            Gson gson = new Gson();
            String savedContent = !(gson instanceof Gson) ? gson.toJson(money) : NBSGsonInstrumentation.toJson(gson, money);
            FileOperate.putMoldString(App.getAppContext(), "game_money", savedContent);
        }
    }


    public void saveProps(List<Prop> props) {
        // A null list writes nothing, so props already stored stay in place; an empty list is
        // stored, so spent props do not come back.
        if (props != null) {
            Gson gson = new Gson();
            String savedContent = !(gson instanceof Gson) ? gson.toJson(props) : NBSGsonInstrumentation.toJson(gson, props);
            FileOperate.putMoldString(App.getAppContext(), "game_props", savedContent);
        }
    }

    public void clearAll() {
        FileOperate.removeMold(App.getAppContext(), "game_users");
        FileOperate.removeMold(App.getAppContext(), "game_money");
        FileOperate.removeMold(App.getAppContext(), "game_props");
    }

    /**
     * When the user slot parses to null, the money and props slots are not read. Otherwise any
     * non-null money or props from their slots replaces the values embedded in the user JSON.
     */
    public Users loadUser() {
        String savedContent = FileOperate.getMoldString(App.getAppContext(), "game_users");
        Gson gson = new Gson();
        Users user = !(gson instanceof Gson) ? gson.fromJson(savedContent, Users.class)
                : NBSGsonInstrumentation.fromJson(gson, savedContent, Users.class);
        if (user != null) {
            Users.Money money = loadMoney();
            if (money != null) {
                user.setMoney(money);
            }
            List<Prop> props = loadProps();
            if (props != null) {
                user.setProps(props);
            }
        }
        return user;
    }

    public Users.Money loadMoney() {
        String savedContent = FileOperate.getMoldString(App.getAppContext(), "game_money");
        Gson gson = new Gson();
        return !(gson instanceof Gson) ? gson.fromJson(savedContent, Users.Money.class)
                : NBSGsonInstrumentation.fromJson(gson, savedContent, Users.Money.class);
    }

    public List<Prop> loadProps() {
        String savedContent = FileOperate.getMoldString(App.getAppContext(), "game_props");
        // The anonymous TypeToken subclass keeps the Prop type argument that erasure would drop,
        // so Gson builds Prop elements rather than maps.
        Type listType = new TypeToken<List<Prop>>() {
        }.getType();
        Gson gson = new Gson();
        return !(gson instanceof Gson) ? gson.fromJson(savedContent, listType)
                : NBSGsonInstrumentation.fromJson(gson, savedContent, listType);
    }

}
