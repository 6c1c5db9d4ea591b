/*
 * Action that asks the player to confirm clearing the temporary store, advised only after repeated
 * login failures, and hands over a ResetCommand to run if they confirm.
 */
package boph.game;

import boph.game.main.GameCanvas;

final class ClearCacheCommand
    implements GameAction
{

    public final void perform()
    {
    	GameCanvas.showConfirm("Bạn có chắc muốn xóa bộ nhớ tạm không? Chỉ dùng khi bạn không đăng nhập được game nhiều lần.",new ResetCommand(this));
    }

    ClearCacheCommand(GameCanvas canvas)
    {
    }
}
