/*
 * Carries level-menu state as a mutable object with public fields, built in a chain by create()
 * and the with… setters. Only bigPass, coin and smallPassInfo have setters, so smallPass,
 * smallStatus, awardStatus, money and modelInfo must be assigned directly on the fields.
 */
package com.gartelin.toqutech.event;

import com.gartelin.toqutech.model.BigPass;
import com.gartelin.toqutech.model.PassModelInfo;
import com.gartelin.toqutech.model.Users;

public class LevelMenuEvent {
  public Integer bigPass;
  public Integer smallPass;
  public Integer smallStatus;
  public Integer awardStatus;
  public Integer coin;
  public Users.Money money;
  public PassModelInfo modelInfo;
  public BigPass.SmallPass smallPassInfo;

  public static LevelMenuEvent create() {
    return new LevelMenuEvent();
  }

  /**
   * Private, so instances come only from create().
   */
  private LevelMenuEvent(){}

  public LevelMenuEvent withBigPass(Integer pass){
    this.bigPass = pass;
    // Returns the same instance so further with… calls can be chained.
    return this;
  }

  public LevelMenuEvent withCoin(Integer coin){
    this.coin = coin;
    return this;
  }

  public LevelMenuEvent withSmallPassInfo(BigPass.SmallPass smallPassInfo) {
    this.smallPassInfo = smallPassInfo;
    return this;
  }

  @Override
  public String toString() {
    // Prints every field except smallPassInfo.
    return "LevelMenuEvent{" +
        "bigPass=" + bigPass +
        ", smallPass=" + smallPass +
        ", smallStatus=" + smallStatus +
        ", awardStatus=" + awardStatus +
        ", coin=" + coin +
        ", money=" + money +
        ", modelInfo=" + modelInfo +
        '}';
  }
}
