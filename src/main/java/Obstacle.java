/*
 * Keeps one obstacle's position, sprites, visibility and hit state, and draws it each frame
 * against a scrolling view. checkCollision compares a player position with the obstacle and sets
 * collided, which draw then reads to add an effect sprite. draw also advances the countdowns, so
 * it must run once per frame. Mode 0 draws a fixed sub-image; mode 1 draws an animation while
 * visible and the alternate frame while hidden.
 */
import javax.microedition.lcdui.Graphics;

public class Obstacle{
  private int spriteId,altSpriteId,effectSpriteId=0;
  private boolean hitPending=false,collided=false;
  public int delay=0;
  private int x,y,baseY=0,variant,mode=0,hideDelay;
  private boolean visible=true,facingLeft=false;
  private int swingOffset=60,swingDirection=1;
  private int speed=2;
  public int getSpeed(){
    return speed;
  }
  public void setDelay(int d){
    delay=d;
  }
  public int getDelay(){
    return delay;
  }
  public void setSpeed(int s){
    speed=s;
  }
  /**
   * Restarts a 20-draw countdown; in mode 1 with an alternate sprite, draw hides the obstacle
   * again when it reaches zero.
   */
  public void show(){
    this.visible = true;
    hideDelay=20;
  }
  public void hide(){
    this.visible = false;
  }
  public boolean isCollided(){
    return collided;
  }
  public boolean isHitPending(){
    return hitPending;
  }
  public void markHit(){
    hitPending = true;
  }
  /**
   * The horizontal test depends on facing: facing right, the map-adjusted x must be below x+50;
   * facing left, above x-50. The vertical window excludes both ends, so with y=200 a py of 180
   * misses and 250 hits.
   */
  public void checkCollision(int d,int py,int mapX){
    collided=((!facingLeft&&d-mapX<x+50&&py<y+100&&py>y-20)||(facingLeft&&d-mapX>x-50&&py<y+100&&py>y-20));
    if(collided){
      if(!facingLeft)effectSpriteId=160;
      if(facingLeft)effectSpriteId=160;
    }
  }
  public int getSpriteId(){return spriteId;}
  public void setSpriteId(int s){
    spriteId=s;
  }
  public boolean isFacingLeft(){
    return facingLeft;
  }
  public boolean hasVariant(){
    if(variant==0)return false;
    return true;
  }
  public int getVariant(){
    return variant;
  }
  /**
   * A nonzero altSprite starts the obstacle hidden until show() is called.
   */
  public Obstacle(int type,int px,int py,int speedVariant,int behavior,int altSprite,boolean left){
    this.spriteId=type;
    this.x=px;
    this.y=py;
    this.baseY=py;
    this.variant=speedVariant;
    this.mode=behavior;
    this.altSpriteId=altSprite;
    if(this.altSpriteId!=0)visible=false;
    this.facingLeft=left;
  }
  public int getX(){return x;}
  public int getY(){return y;}
  public int getBaseY(){return baseY;}
  public void setPosition(int x, int y) {this.x = x;this.y = y;}
  public void draw(Graphics g,int mx,int viewY,int levelIdx){
    int tileCount;
    if(this.delay>0)this.delay--;
    if(this.variant == -2) this.variant = -2;
    // A hit mark survives only while the collision lasts; any draw without a collision drops it.
    if(hitPending&&!collided)hitPending=false;
    if(mode==1&&hideDelay>0)hideDelay--;
    if(mode==1&&altSpriteId!=0&&visible&&hideDelay==0){
      visible=false;
    }
    if(mode==0){
      SpriteData.drawSub(g, spriteId,x+mx,viewY+y,20, new int[] {0, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight}, false);
    }
    if(mode==1){
    if(visible){
      if(spriteId==35||spriteId==17){
        // swing back and forth between the screen edges
        if(x<60)swingDirection=1;
        // The right turning point uses a width of at least 176, so it is never below 116; x takes
        // swingOffset before each step, so it lags one pixel behind.
        if(x>((GameBaseCanvas.screenWidth<176?176:GameBaseCanvas.screenWidth))-60)swingDirection=-1;
        if(swingDirection==1){
          x=swingOffset++;
        }else{
          x=swingOffset--;
        }
        if(LevelTables.levelTypes[levelIdx]==0){
          try{
            if(GameBaseCanvas.screenWidth<=176){
              SpriteData.drawSub(g,46,mx+20,viewY+y-12,20, new int[] {0, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight}, false);
            }else{
              SpriteData.drawSub(g,46,mx+20,viewY+y-12,20, new int[] {0, 0, mx+90, GameBaseCanvas.screenHeight}, false);
              // The right end piece starts 161 px from the right edge but is clipped to the last
              // 90 px of the screen.
              SpriteData.drawSub(g,46,(GameBaseCanvas.screenWidth-20)-141,viewY+y-12,20, new int[] {(GameBaseCanvas.screenWidth-20)-70, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight}, false);
              // Tiles 38 px apart fill the gap between the end pieces; a 240-px screen gets
              // (240-40)/38 = 5 tiles at x 20, 58, 96, 134 and 172.
              tileCount = (GameBaseCanvas.screenWidth - 40) / 38;
              for (int tile = 0; tile < tileCount; tile++)
                SpriteData.drawSub(g, 164, (20 + tile * 38), viewY + y - 12, 20, new int[] {0, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight}, false);
            }
          }catch(Exception e){}

        }
        if(LevelTables.levelTypes[levelIdx]==1){
          SpriteData.drawAnimation(g,22,mx+10,y+viewY, 0, false, new int[] {0, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight});
          SpriteData.drawAnimation(g,23,(GameBaseCanvas.screenWidth)-10,y+viewY, 0, false, new int[] {0, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight});
        }
        SpriteData.drawAnimation(g,spriteId,x+mx,y+viewY, 0, false, new int[] {0, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight});
      }else{
        SpriteData.drawAnimation(g,spriteId,x+mx,y+viewY, 0, false, new int[] {0, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight});
      }
    }else{
      try{
      if(altSpriteId!=0){
        SpriteData.drawFrame(g,altSpriteId,x+mx,y+viewY,false, new int[] {0, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight});
      }
      }catch(Exception e){}
    }
    try{
    if(collided){
      // The clip is reset to the full screen before the effect is drawn 15 px left of and 4 px
      // above the obstacle.
      g.setClip(0, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight);
      g.setColor(0);
      if(!facingLeft)SpriteData.drawSub(g,effectSpriteId,x+mx-15,y+viewY-4,20, new int[] {0, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight}, false);
      if(facingLeft)SpriteData.drawSub(g,effectSpriteId,x+mx-15,y+viewY-4,20, new int[] {0, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight}, false);
    }
    }catch(Exception e){
    }
    }
  }
}
