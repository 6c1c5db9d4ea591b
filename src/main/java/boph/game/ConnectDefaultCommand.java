/*
 * Performs the same connect-or-close step as ConnectCommand, taking host and port from
 * canvas.serverIndex, then sends menu request 5 with no target.
 */
package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

final class ConnectDefaultCommand
    implements GameAction
{

    public final void perform()
    {
    	if (!Session.getInstance().connected) {
    		GameCanvas.showProgress("Đang kết nối...");
				Session.getInstance().connect(GameMidlet.serverIps[canvas.serverIndex], GameMidlet.serverPorts[canvas.serverIndex]);
    		MenuScreen.getInstance().start();
    	} else {
    		GameCanvas.closePopup();
    	}
     	PacketSender.getInstance().request((byte) 5, null);
    }

    ConnectDefaultCommand(GameCanvas canvas)
    {
        this.canvas = canvas;
    }

    private GameCanvas canvas;
}
