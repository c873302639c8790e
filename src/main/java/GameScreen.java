import javax.microedition.lcdui.Graphics;

/**
 * Màn hình game chính. Quản lý vòng lặp render, input và điều khiển LevelScreen.
 */
public final class GameScreen extends BaseCanvas {
	// Đối tượng LevelScreen hiện đang chạy
    private LevelScreen stage = null;

    public GameScreen() 
    {
        setLastIndex(-1);
        SoundManager.preloadSounds();
    }

	public final void drawOverlay(Graphics g) {
		GameScreen local0;
		// Phát âm nền mỗi chu kỳ 29 giây
		if (System.currentTimeMillis() - BaseCanvas.lastTick > 29000L) {
			if(Settings.soundEnabled)
				SoundManager.playSound(0);
			BaseCanvas.lastTick = System.currentTimeMillis();
		}
		// Khởi tạo hoặc reset LevelScreen tùy trạng thái
		if (screenId == 17)
			LevelScreen.setGameMode(lastIndex + 1);
		// The stage is rebuilt only once per entry into state 17, guarded by lastScreen. stage
		// must be non-null before render, or the call throws.
		if (screenId == 17 && lastScreen == 0) {
			lastScreen = 1;
			// Tạo lại LevelScreen
			stage = null;
			stage = new LevelScreen(0);
		}
		
		stage.render(g);

		switch (LevelData.levelTypes[LevelScreen.levelIndex]) {
		case 0:
		case 1:   // main
			local0 = this;
			// The level width is passed as the ground level, so the runner's right bound equals
			// the map width.
			stage.player.setFloorY(local0.stage.getCameraX(),
					local0.stage.getCameraY(), local0.stage.getMaxWidth());
			if(keys[KEY_RIGHT]) {
				local0.stage.player.accelerate();
			}
			if(keys[KEY_LEFT]) {
				local0.stage.player.decelerate();
			}
			if(keys[KEY_SOFT_RIGHT]) {
				BaseCanvas.setScreen(0);
			}
			// Both tests differ only in facing, so any velocity -1 colliding sprite gets marked
			// while action is held.
			for (int idx = 0; idx < local0.stage
					.getMaxSprites(); ++idx) {
	                if (keys[KEY_FIRE]
	                            && local0.stage.sprites[idx] != null
	                            && local0.stage.sprites[idx].getVelocity() == -1
	                            && local0.stage.sprites[idx].isCollided()
	                            && local0.stage.sprites[idx]
	                                    .isFacingLeft()) {
	                        local0.stage.sprites[idx].markHit();
	                    }
	                
	                if (keys[KEY_FIRE]
	                            && local0.stage.sprites[idx] != null
	                            && local0.stage.sprites[idx].getVelocity() == -1
	                            && local0.stage.sprites[idx].isCollided()
	                            && local0.stage.sprites[idx]
	                                    .isFacingLeft() == false) {
	                        local0.stage.sprites[idx].markHit();
	                    }
	        }
	        if (keys[KEY_FIRE] && local0.stage.isOnGround() == true) {
	            local0.stage.requestAction();
	        }

			// The camera scrolls opposite to the runner and stops 3 pixels short of each map edge.
			if (local0.stage.player.getVerticalVel() > 0) {
				if (local0.stage.getMaxWidth() + local0.stage.getCameraX()
						- 3 > BaseCanvas.screenWidth) {
					//Khi nhân vật di chuyển sang phải, cuộn bản đồ về phía bên phải
					local0.stage.setCameraX(local0.stage.getCameraX()
							- local0.stage.player.getVerticalVel());
				}
			} else if (local0.stage.player.getVerticalVel() < 0) {
				if (local0.stage.getCameraX() < -3) {
					//Khi nhân vật di chuyển sang trái, cuộn bản đồ về phía bên trái.
					local0.stage.setCameraX(local0.stage.getCameraX()
							- local0.stage.player.getVerticalVel());
				}
			}

			if (local0.stage.player.getJumpTimer() > 0) {
				if(local0.stage.getCameraY() < local0.stage.getTrackLength()) 
					local0.stage.setCameraY(local0.stage.getCameraY()
							+ local0.stage.player.getJumpTimer());
			} else if (local0.stage.player.getJumpTimer() < 0) {
				// Scrolling back down stops once the runner is within half a screen of the track's
				// end.
				if (local0.stage.getCameraY() > 1
						&& -1 * local0.stage.player.getPosY() < local0.stage
						.getTrackLength() - BaseCanvas.screenHeight /2) {
					local0.stage.setCameraY(local0.stage.getCameraY()
							+ local0.stage.player.getJumpTimer());
				}
			}
			local0.stage.checkSpriteCollisions();
			break;
		// các loại cột khác
		default:
			local0 = this;
			if (keys[KEY_RIGHT]) {
				local0.stage.player.accelerate();
			}
			if (keys[KEY_LEFT]) {
				local0.stage.player.decelerate();
			}
			local0.stage.checkEnemyHits();
			if (keys[KEY_SOFT_RIGHT]) {
				BaseCanvas.setScreen(0);
			}
		}
	}

    

	public final void onActionReady() {
		resumed = true;
		// Ở level 1 và không phải màn hình 14 thì reset điểm và tạo lại LevelScreen
		if (lastIndex == 1 && screenId != 14) {
			
			LevelScreen.score = 0;
			LevelScreen.totalScore = 0;
			LevelScreen.levelEnded = false;
			stage = null;
			stage = new LevelScreen(0);
		}
	}

	public final void onTick() {
		stage = new LevelScreen(0);
	}
}
