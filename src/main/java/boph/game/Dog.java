/*
 * Dog behaviour on top of Animal; visiting, homeTarget and count are static, so every dog shares
 * them. While visiting is set, updateDog runs chase for modes below 3 and raises a bite alert once
 * the player is within 24 units on both axes, and chooseTarget aims at the player's position.
 * Otherwise chooseTarget picks a random point or, when headingHome, homeTarget, where chase clears
 * hunger and reports to HudController.
 */
package boph.game;

import boph.game.main.GameMidlet;
import boph.game.main.GameCanvas;

public final class Dog extends Animal {
    public static Point homeTarget;
    public static boolean visiting;
    public static byte count;

    public Dog() {
    }

    public Dog(int id) {
        // Spawn point lies on a 4-unit grid: x = 288 + 4 * random(126), y = 48 + 4 * random(30).
        super(288 + (MathUtil.random(126) << 2), 48 + (MathUtil.random(30) << 2), id, (byte) 53);
        count++;
        visiting = false;
    }

    public final void updateDog() {
        if (visiting) {
            if (mode < 3) {
                chase();
            }
            if (MathUtil.abs(GameMidlet.player.x - x) <= 24 && MathUtil.abs(GameMidlet.player.y - y) <= 24) {
                GameCanvas.showAlert("Bạn bị chó cắn", new DogBiteAction(this));
            }
        }
        // headingHome is set only while feedOut[3] is true and the dog is hungry; feedOut[3] being
        // false clears it.
        if (!feedOut[3]) {
            headingHome = false;
            return;
        } else if (hungry && !headingHome) {
            headingHome = true;
            return;
        } else {
            return;
        }
    }

    public final void reset() {
        target = new Point();
        chooseTarget();
    }

    public final void chooseTarget() {
        if (visiting) {
            if (age > 20) {
                mode = 5;
            } else {
                mode = 3;
            }
            moveTo(new Point(GameMidlet.player.x, GameMidlet.player.y));
        } else if (headingHome) {
            mode = 2;
            moveTo(homeTarget);
        } else {
            moveTo(new Point(288 + (MathUtil.random(126) << 2), 24 + (MathUtil.random(36) << 2)));
        }
    }

    public final void chase() {
        if (!headingHome && MathUtil.random(2) == 0) {
            idleTicks = 200;
        }
        // Reaching the home target ends the trip and reports the feeding
        if (headingHome && MathUtil.abs(homeTarget.x - x) <= 15 && MathUtil.abs(homeTarget.y - y) <= 10) {
            headingHome = false;
            hungry = false;
            idleTicks = 200;
            HudController.getInstance();
            HudController.onFeederComplete(kind - 50, id);
        }
        super.chase();
        if (visiting) {
            idleTicks = 0;
        }
    }

}
