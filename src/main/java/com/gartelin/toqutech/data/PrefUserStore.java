/*
 * Reads a Users object and its money from AnyPref storage under the keys game_users and
 * game_money. clearSavedUser clears both keys. loadUser sets money from its own key only after a
 * user is found.
 */
package com.gartelin.toqutech.data;

import com.gartelin.toqutech.model.Users;

public class PrefUserStore {
    private static PrefUserStore instance;

    public static PrefUserStore getInstance() {
        if (instance == null) {
            instance = new PrefUserStore();
        }
        return instance;
    }

    public void clearSavedUser() {
        net.nashlegend.anypref.AnyPref.clear(Users.class, "game_users");
        net.nashlegend.anypref.AnyPref.clear(Users.Money.class, "game_money");
    }

    public Users loadUser() {
        Users user = net.nashlegend.anypref.AnyPref.get(Users.class, "game_users", true);
        if (user != null) {
            user.setMoney(net.nashlegend.anypref.AnyPref.get(Users.Money.class, "game_money", true));
        }
        return user;
    }


}
