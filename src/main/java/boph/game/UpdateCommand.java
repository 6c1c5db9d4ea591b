/*
 * Action that asks the device platform to open this game's update-check web page and then ends the
 * MIDlet with notifyDestroyed. If the platform rejects the request, the error is printed and the
 * MIDlet keeps running.
 */
package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import javax.microedition.io.ConnectionNotFoundException;

final class UpdateCommand
    implements GameAction
{

    public final void perform()
    {
        try
        {

            GameMidlet.instance.platformRequest("http://wap.gamestudio.example?info=checkupdate&game=3&version=1.3.8&provider=0");
            GameMidlet.instance.notifyDestroyed();
        }
        catch(ConnectionNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    UpdateCommand(GameCanvas canvas)
    {
    }
}
