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
			// The runner's right bound is the level width.
			stage.player.setRightBound(stage.getCameraX(),
					stage.getCameraY(), stage.getMaxWidth());
			if(keys[KEY_RIGHT]) {
				stage.player.accelerate();
			}
			if(keys[KEY_LEFT]) {
				stage.player.decelerate();
			}
			if(keys[KEY_SOFT_RIGHT]) {
				BaseCanvas.setScreen(0);
			}
			// Both tests differ only in facing, so any velocity -1 colliding sprite gets marked
			// while action is held.
			for (int idx = 0; idx < stage
					.getMaxSprites(); ++idx) {
	                if (keys[KEY_FIRE]
	                            && stage.sprites[idx] != null
	                            && stage.sprites[idx].getVelocity() == -1
	                            && stage.sprites[idx].isCollided()
	                            && stage.sprites[idx]
	                                    .isFacingLeft()) {
	                        stage.sprites[idx].markHit();
	                    }
	                
	                if (keys[KEY_FIRE]
	                            && stage.sprites[idx] != null
	                            && stage.sprites[idx].getVelocity() == -1
	                            && stage.sprites[idx].isCollided()
	                            && stage.sprites[idx]
	                                    .isFacingLeft() == false) {
	                        stage.sprites[idx].markHit();
	                    }
	        }
	        if (keys[KEY_FIRE] && stage.isOnGround() == true) {
	            stage.requestAction();
	        }

			// The camera scrolls opposite to the runner and stops 3 pixels short of each map edge.
			if (stage.player.getVelocityX() > 0) {
				if (stage.getMaxWidth() + stage.getCameraX()
						- 3 > BaseCanvas.screenWidth) {
					//Khi nhân vật di chuyển sang phải, cuộn bản đồ về phía bên phải
					stage.setCameraX(stage.getCameraX()
							- stage.player.getVelocityX());
				}
			} else if (stage.player.getVelocityX() < 0) {
				if (stage.getCameraX() < -3) {
					//Khi nhân vật di chuyển sang trái, cuộn bản đồ về phía bên trái.
					stage.setCameraX(stage.getCameraX()
							- stage.player.getVelocityX());
				}
			}

			if (stage.player.getJumpTimer() > 0) {
				if(stage.getCameraY() < stage.getTrackLength()) 
					stage.setCameraY(stage.getCameraY()
							+ stage.player.getJumpTimer());
			} else if (stage.player.getJumpTimer() < 0) {
				// Scrolling back down stops once the runner is within half a screen of the track's
				// end.
				if (stage.getCameraY() > 1
						&& -1 * stage.player.getPosY() < stage
						.getTrackLength() - BaseCanvas.screenHeight /2) {
					stage.setCameraY(stage.getCameraY()
							+ stage.player.getJumpTimer());
				}
			}
			stage.checkSpriteCollisions();
			break;
		// các loại cột khác
		default:
			if (keys[KEY_RIGHT]) {
				stage.player.accelerate();
			}
			if (keys[KEY_LEFT]) {
				stage.player.decelerate();
			}
			stage.checkEnemyHits();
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
