/*
 * Loads thirteen sound clips into one SoundPool at construction and plays them on request. Every
 * play method except playFlowerSound takes a create flag and does nothing when it is false.
 * playStageSound maps an animation ID to a stage clip, and playFlowerSound maps an index to one of
 * six flower clips. All playback goes through the private play overloads, which fix priority,
 * looping and rate.
 */
package com.galdevia.cn.learnroom.sound;

import android.content.Context;
import android.media.SoundPool;
import android.util.Log;

import com.galdevia.cn.R;
import com.galdevia.cn.learnroom.anim.AnimController;

public class SoundController {

    private SoundPool soundPool;
    /**
     * Most clips play at full volume; the end and flower clips use SkipVolume, which is half as
     * loud.
     */
    private float StartVolume = 1F;
    private float SkipVolume = 0.5F;

    private int roomId;
    private int freeId;
    private int startSoundId;
    private int endSoundId;
    private int flowerSoundId1,flowerSoundId2,flowerSoundId3,flowerSoundId4,flowerSoundId5,flowerSoundId6;
    private int introStudentId;

    private int speechId;
    private int conclusionId;
    public SoundController(Context context){
        // The builder defaults allow a single stream, so starting one clip stops another that is
        // still playing. load is asynchronous, so a play right after construction may return 0 and
        // stay silent.
        soundPool = new SoundPool.Builder().build();
        roomId = soundPool.load(context, R.raw.slogan,1);
        freeId = soundPool.load(context, R.raw.free,1);
        startSoundId = soundPool.load(context, R.raw.introteacher,1);
        endSoundId = soundPool.load(context, R.raw.end_sound,1);
        flowerSoundId1 = soundPool.load(context, R.raw.flower1,1);
        flowerSoundId2 = soundPool.load(context, R.raw.flower2,1);
        flowerSoundId3 = soundPool.load(context, R.raw.flower3,1);
        flowerSoundId4 = soundPool.load(context, R.raw.flower4,1);
        flowerSoundId5 = soundPool.load(context, R.raw.flower5,1);
        flowerSoundId6 = soundPool.load(context, R.raw.flower6,1);
        introStudentId = soundPool.load(context, R.raw.introstudent,1);
        speechId = soundPool.load(context, R.raw.speechmusic,1);
        conclusionId = soundPool.load(context, R.raw.conclusionmusic,1);

    }

    /**
     * create is known to be true past this check, so the stage methods receive true. AnimShare
     * plays nothing, the same outcome as an unknown ID.
     */
    public void playStageSound(int animId, boolean create){
        if(!create){
            return;
        }
        switch (animId){
            case AnimController.AnimSpeech:
                playSpeech(create);
                break;
            case AnimController.AnimIntro:
                playIntroSound(create);
                break;
            case AnimController.AnimShare:
                break;
            case AnimController.AnimConclusion:
                playConclusion(create);
                break;
            default:break;
        }
    }
    public void playRoomSound(boolean create){
        if(!create){
            return;
        }
        play(roomId);
    }

    public void playFree(boolean create){
        Log.i("RoomDebug","playFree");
        if(!create){
            return;
        }
        play(freeId);
    }

    public void playStartSound(boolean create){
        if(!create){
            return;
        }
        play(startSoundId);
    }
    public void playIntroSound(boolean create){
        if(!create){
            return;
        }
        play(introStudentId);
    }

    public void playSpeech(boolean create){
        if(!create){
            return;
        }
        play(speechId);
    }
    public void playConclusion(boolean create){
        if(!create){
            return;
        }
        play(conclusionId);
    }
    public void playEndSound(boolean create){
        if(!create){
            return;
        }
        play(endSoundId,SkipVolume);
    }
    /**
     * Indexes 1 to 5 each choose their own clip. Anything else, including 0, negatives and 6 or
     * more, falls to the sixth clip; e.g. index 7 plays flowerSoundId6 at half volume.
     */
    public void playFlowerSound(int index){
        switch(index){
            case 1:
                play(flowerSoundId1,SkipVolume);
                break;
            case 2:
                play(flowerSoundId2,SkipVolume);
                break;
            case 3:
                play(flowerSoundId3,SkipVolume);
                break;
            case 4:
                play(flowerSoundId4,SkipVolume);
                break;
            case 5:
                play(flowerSoundId5,SkipVolume);
                break;
            default:
                play(flowerSoundId6,SkipVolume);
                break;
        }
    }

    private void play(int soundId){
        Log.i("RoomDebug","SoundController play " + soundId);
        play(soundId,StartVolume);
    }

    private void play(int soundId,float volume){
        // Arguments are left and right volume, priority 1, loop 0 for a single play and rate 1 for
        // normal speed. ret is the stream ID, or 0 when the play fails.
        int ret = soundPool.play(soundId,volume,volume,1,0,1);
        Log.i("RoomDebug","SoundController play ret = " + ret);
    }

    /**
     * After release the pool can no longer play, so no play method should be called once this has
     * run.
     */
    public  void onDestroy(){
        soundPool.release();
    }

}
