/*
 * Moves one figure with separate horizontal and vertical speeds and picks its frame from a pattern
 * index and whether it is rising. climb, swingLeft and swingRight change the speeds between
 * frames; draw applies them once per frame, counting down the cooldown, selecting the frame,
 * moving vertically, keeping x between 0 and rightBound with a 52-px margin, then drawing.
 * Movement type 2 stops horizontal speed in draw and makes swings step 2 px directly.
 */
import javax.microedition.lcdui.Graphics;

public class Runner2{
  private int frameId,posX,posY,extraOffset=0;
  public int jumpHeight;
  private int velocityY=0,velocityX=jumpHeight;
  public int fallDelay=5;
  private int rightBound,patternIndex=0,cooldown=0,movementType=1;
  public int baseJumpHeight=10;
  private boolean stunned=false;
  private int fallCounter=0;
  public void setMovementType(int mt){
    movementType=mt;
    if(movementType==2)stunned=true;
  }
  public void setFallDelay(int delay){
    fallDelay=delay;
  }
  public boolean isStunned(){
    return stunned;
  }
  /**
   * Maps the current frame to a stunned one (24 or 27 to 32, 25 or 28 to 33, anything else to 34)
   * and lowers fallDelay so swings change speed sooner.
   */
  public void knockOut(){
    fallDelay=3;
    stunned=true;
    switch(frameId){
      case 24:
      case 27:frameId=32;break;
      case 25:
      case 28:frameId=33;break;
      case 26:
      case 29:frameId=34;break;
      default:frameId=34;break;
    }
  }
  public void recover(){
    fallDelay=10;
    stunned=false;
  }
  public int getCooldown(){
    return cooldown;
  }
  public void setFrameId(int f){
    // Frames 30 and 31 start a 20-draw cooldown during which draw leaves frameId alone.
    if(f==30||f==31)cooldown=20;
    frameId=f;
  }
  public int getPatternIndex(){
    return patternIndex;
  }
  public void setPatternIndex(int p){patternIndex=p;}
  public Runner2(int fId,int pX,int pY){
    frameId=fId;
    posX=pX;posY=pY;
    // Wider screens get more jump height and speed: 12 and 5 from 352 px, otherwise speed 4 with
    // height baseJumpHeight or 10.
    if(GameBaseCanvas.screenWidth>=352){
      velocityX=velocityY=0;
      jumpHeight=12;
      velocityX=5;
    }else if(GameBaseCanvas.screenWidth>=176){
      velocityX=velocityY=0;
      jumpHeight=baseJumpHeight;
      velocityX=4;
    }else{
      velocityX=velocityY=0;
      jumpHeight=10;
      velocityX=4;
    }
  }
  public int getFrameId(){return frameId;}
  public void setRightBound(int leftBound,int maxWidth,int rightB){
    rightBound=rightB;
  }
  public void setVelocityY(int velocity){velocityY=velocity;}
  public void setVelocityX(int velocity){velocityX=velocity;}
  public int getVelocityY(){return velocityY;}
  public int getVelocityX(){return velocityX;}
  public void setExtraOffset(int extraXDistance){extraOffset=extraXDistance;}
  public int getExtraOffset(){return extraOffset;}
  public void setPosition(int posX,int posY){this.posX=posX;this.posY=posY;}
  public int getPosX(){return posX;}
  public int getPosY(){return posY;}
  public void draw(Graphics g,int mapX,int viewY,int speedTotal){
    if(frameId!=0&&!stunned&&cooldown>0)cooldown--;
    // A zero vertical speed becomes -1, so an active figure never stays still vertically.
    if(velocityY==0&&frameId!=0)velocityY--;
    if(cooldown==0&&frameId!=0&&!stunned){
      if(velocityY>0)switch(patternIndex){
        case 0: frameId=!stunned?1:32;break;
        case 1: frameId=!stunned?24:32;break;
        case 2: case 3: case 4: frameId=!stunned?25:33;break;
        case 5: case 6: case 7: frameId=!stunned?26:34;break;
        default: frameId=stunned?26:26;break;
      }else if(cooldown==0)switch(patternIndex){
        case 0: frameId=!stunned?3:32;break;
        case 1: frameId=!stunned?27:32;break;
        case 2: case 3: case 4: frameId=!stunned?28:33;break;
        case 5: case 6: case 7: frameId=!stunned?29:34;break;
        default: frameId=29;break;
      }
    }
    // Once |posY|+45 reaches speedTotal, velocityY is forced to -jumpHeight; with speedTotal 300,
    // jumpHeight 10 and posY -260, 305 is not below 300, so posY becomes -250.
    if(Math.abs(posY)+45<speedTotal){
      posY=posY-velocityY;
    }else{
      velocityY=-jumpHeight;
      posY=posY-velocityY;
    }
    if(movementType!=2){
      // Crossing the right bound (posX+52 past it) or the left edge (posX+velocityX-52 below 0)
      // zeroes the speed, steps 1 px back and reverses fallCounter; a zero speed is checked
      // against the left edge.
      if(velocityX>0){if(posX+37+15>rightBound){velocityX=0;posX=posX-1;fallCounter=(-1*fallCounter);}}else
        if(posX+velocityX-15-37<0){velocityX=0;posX=posX+1;fallCounter=(-1*fallCounter);}
    }
    if(movementType!=2)
    posX=posX+velocityX;
    SpriteData.drawAnimation(g,frameId,posX+mapX, posY+viewY, 0, false, new int[] {0,0,GameBaseCanvas.screenWidth,GameBaseCanvas.screenHeight});
    if(frameId==32||frameId==33||frameId==34){
      SpriteData.drawAnimation(g,5,posX+mapX,posY+viewY, 0, false, new int[] {0, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight});
    }
  }
  public void idle(){
  }
  public void climb(){
    if(velocityY>=(-1*jumpHeight)&&frameId!=0){velocityY=velocityY-1;}
    if(velocityY==0&&frameId!=0)velocityY--;
  }
  public void swingLeft(){
    if(movementType!=2){
      fallCounter--;
      // fallCounter must exceed fallDelay, so with fallDelay 5 the speed drops on every sixth call
      // in a row; a stunned figure loses one more each call.
      if(-fallCounter>fallDelay){
        if(velocityX>=(-1*jumpHeight)){velocityX=velocityX-1;fallCounter=0;}
      }
      if(velocityX>=(-1*jumpHeight)&&stunned){velocityX=velocityX-1;}
    }else{
      if(posX-40>0)posX-=2;
    }
  }
  public void swingRight(){
    if(movementType!=2){
      fallCounter++;
      if(fallCounter>fallDelay){
        if(velocityX<=jumpHeight){velocityX=velocityX+1;fallCounter=0;}
      }
      if(velocityX<=jumpHeight&&stunned){velocityX=velocityX+1;}
    }else{
      if(posX+40<(GameBaseCanvas.screenWidth<176?176:GameBaseCanvas.screenWidth))posX+=2;
    }
  }
}
