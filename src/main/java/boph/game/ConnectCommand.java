/*
 * Action that connects to the server picked by the canvas's serverIndex when no session is open,
 * showing a waiting dialog and starting the menu screen; otherwise it closes the current dialog.
 * Either way it then sends menu request 4 with the stored target string.
 */
package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

final class ConnectCommand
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
    	PacketSender.getInstance().request((byte) 4, target);
    }

    ConnectCommand(GameCanvas gamecanvas, String s)
    {
        canvas = gamecanvas;
        target = s;
    }

    private GameCanvas canvas;
    private final String target;
}
