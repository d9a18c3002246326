/*
 * Records an MP4 from template frames and an audio track. recordVideo stores the settings, loads
 * codec parameters from the native call, then runs encodeToFile on a worker thread and joins it,
 * rethrowing whatever the worker captured. encodeToFile creates an H.264 encoder whose input
 * surface FrameRenderer draws on. muxVideoAndAudio decodes the audio to a raw temporary file
 * through decodeAudioToFile, re-encodes it with the AAC encoder from createAacEncoder, and
 * interleaves both streams into a MediaMuxer. The static codec settings are shared by all
 * instances and are overwritten on every recordVideo call.
 */
package app.video.recorder;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;

import app.premium.AppUtils;

import com.dorvinia.textro.TemplateSystemNative;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

import lombok.SneakyThrows;

import media.error.EncoderException;

public class VideoRecorder {
	/**
	 * Microsecond timeout for each dequeue of video encoder output; recordVideo replaces it with
	 * the first native parameter.
	 */
	public static int dequeueTimeoutUs = 240;

	private static File sdCard = Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_DCIM);
	
	public static int bitRate = 2024;
	public static int frameRate = 15;
	public static int iFrameInterval = 0;
	/**
	 * Replaced in encodeToFile by the template's duration. It sets both the frame count and the
	 * time at which the audio is cut off.
	 */
	public float durationSec = 10.0f;


	public int frameWidth;
	public int frameHeight;

	public int colorOptionId = 0;
	public int templateId = 0;
	public String fontName;
	public int audioResId;
	public boolean mirror;
	public boolean recording = false;
	public boolean hasAudio;

	public int encodeQuality = 1;
	public String imagePath = null;
	public String text = "";
	public float backgroundOpacity = 1.0f;
	public String audioPath;

	public int videoWidth = -1;
	public int videoHeight =-1;

	public Context context;

	public String outputPath;
	/**
	 * Blocks the caller until the whole recording ends, because the worker thread is joined at
	 * once. SneakyThrows lets InterruptedException and the worker's Throwable escape unchecked.
	 */
	@SneakyThrows
	public boolean recordVideo(final float backgroundOpacity, final String imagePath,	final String text, final String audioPath, int audioResId,
			Context ctx, int frameWidth, int frameHeight, int videoWidth, int videoHeight, int colorOptionId,
			int templateId, String fontName, String outputPath, int encodeQuality, boolean mirror) 
	{	
		this.imagePath =imagePath;
		this.text =text;
		this.audioPath =audioPath;
		this.outputPath = outputPath;
		this.mirror = mirror;
		this.backgroundOpacity = backgroundOpacity;

		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;

		this.context = ctx;

		// The native array is read in a fixed order: timeout, bit rate, frame rate and I-frame
		// interval, then three values kept only as locals. It must hold at least seven entries.
		int[] parms = TemplateSystemNative.getVideoRecorderParamsJNI(context);
		int i = 0;
		dequeueTimeoutUs = parms[i++];
		bitRate = parms[i++];
		frameRate = parms[i++];
		iFrameInterval = parms[i++];
		int sampleRate  = parms[i++];
		int channelCount = parms[i++];
		int extraParam = parms[i++];
		
		
		this.audioResId = audioResId;			            
		this.colorOptionId = colorOptionId;
		this.templateId = templateId;
		this.fontName = fontName;
		this.frameHeight = frameHeight;
		this.frameWidth = frameWidth;
		this.encodeQuality = encodeQuality;

		// Both flags are forced true, so muxVideoAndAudio always waits for a video format and an
		// audio format before it starts the muxer.
		hasAudio= true;
		recording = true;

		RecordingTask task = new RecordingTask(this);
		Thread t = new Thread(task, "codec test");
		t.start();
		t.join();

		// true is also returned when encodeToFile returned early because no AVC or AAC encoder was
		// listed, even though no file was written then.
		if (task.error != null) {            	
			throw task.error;
		}
		return true;
	}

	/**
	 * Catches every Throwable from the recording so the joining thread can rethrow it, instead of
	 * letting it end the worker uncaught.
	 */
	public static class RecordingTask implements Runnable {
		public VideoRecorder mTest;
		public Throwable error;
		public RecordingTask(VideoRecorder test) {
			mTest = test;
		}

		@Override
		public void run() {
			try {
				runRecording(mTest);
			} catch (Throwable e) {
				error = e;
			}
		}
	}

	public static void runRecording(VideoRecorder t) {
		t.encodeToFile();
	}


	@SneakyThrows
	public final void encodeToFile() 
	{        
		MediaCodec videoEncoder = null;
		
		FrameRenderer inputSurface = null;
		MediaMuxer muxer = null;

		long t1 = 0;
		// release failures are only rethrown when the recording itself completed
		boolean completed = false;

		try {
			int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;

			// When no encoder lists the type, the method returns before the muxer is created, so
			// no output file is made and no error is raised.
			MediaCodecInfo videoCodecInfo = findCodec(MediaFormat.MIMETYPE_VIDEO_AVC);
			if (videoCodecInfo == null) {
				return;
			}	    		    	

			// This only checks that some AAC encoder exists; createAacEncoder picks its own
			// encoder by type.
			MediaCodecInfo audioCodecInfo = findCodec(MediaFormat.MIMETYPE_AUDIO_AAC);
			if (audioCodecInfo == null) {
				return;			
			}
			MediaFormat videoFormat = null;
			videoEncoder = null;

			if(recording){
				videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, videoWidth, videoHeight);
				// With the surface color format the frames come from createInputSurface. That call
				// has to come after configure and before start, which is the order used below.
				videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
				videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
				videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
				videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);

				AtomicReference<Surface> inputSurfaceReference = new AtomicReference<Surface>();  	    				
				try {
					videoEncoder = MediaCodec.createByCodecName(videoCodecInfo.getName());
				} catch(Exception e) {
					e.printStackTrace();
					throw e;
				}	  
				try {

					videoEncoder.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				} catch(Exception e) {
					e.printStackTrace();
					throw e;
				}  			        

				inputSurfaceReference.set(videoEncoder.createInputSurface());
				videoEncoder.start();  

				t1 = System.currentTimeMillis();
				// The renderer draws every frame straight onto the encoder's input surface, so no
				// frame bytes pass through this class.
				inputSurface = new FrameRenderer(this.backgroundOpacity, this.imagePath, this.text, inputSurfaceReference.get(), context, frameWidth, frameHeight, videoWidth, videoHeight, this.colorOptionId, this.templateId, this.fontName, this.encodeQuality, mirror);
				Log.e("DS", "Setup Time : " + (System.currentTimeMillis() - t1));
				TemplateSystemNative templateSystem = inputSurface.templateSystem;
				// An uninitialized template gives a duration of 0, which means zero frames and an
				// immediate end-of-stream in muxVideoAndAudio.
				durationSec = templateSystem.initialized ? templateSystem.getDuration() : 0.0f;
				Log.e("DS", "Toatal Time : " + durationSec);
			}

			// The MPEG-4 file is created at outputPath here, before any sample exists.
			muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			muxVideoAndAudio(videoEncoder, muxer, inputSurface);

			Log.e("DS", "recording Time : " + (System.currentTimeMillis() - t1));
			// Set only when muxing returned normally. If muxVideoAndAudio returned early without
			// starting the muxer, muxer.stop below throws IllegalStateException, and because this
			// flag is true that exception is rethrown.
			completed = true;
		} finally {

			// Each resource is released in its own try, so one failure does not skip the rest.
			// Only the first failure is kept.
			Exception error = null;

			if (videoEncoder != null) {
				try {
					videoEncoder.stop();
					videoEncoder.release();
				} catch (Exception e) {
					error = e;
					Log.e("a", "error while releasing videoEncoder", e);
				}
			}
			if (muxer != null) {
				try {	        
					muxer.stop();
					muxer.release();	        
				} catch (Exception e) {

					Log.e("a", "error while releasing muxer", e);
					if (error == null) {
						error = e;
					}
				}
			}
			if (inputSurface != null) {
				try {
					inputSurface.release();
				}  catch (Exception e) {
					Log.e("a", "error while releasing inputSurface", e);
					if (error == null) {
						error = e;
					}
				}
			}
			// When the try block itself threw, release failures are only logged, so the original
			// exception propagates rather than being replaced.
			if (error != null && completed) {

				throw error;
			}
		}
	}

	/**
	 * Interleaves drawing frames, draining the video encoder, and feeding decoded PCM to the AAC
	 * encoder. The muxer is started once both formats are known. An exception before the loop is
	 * printed and ends the method; one in the loop is printed and rethrown, so the recording fails.
	 */
	@SneakyThrows
	public final void muxVideoAndAudio(MediaCodec videoEncoder, MediaMuxer muxer, FrameRenderer inputSurface)
	{
		// The cast truncates: 15 fps times 10.0 s gives 150 frames, and 15 times 2.5 s gives 37.
		int framecount =  (int) (frameRate * durationSec);

		MediaCodec.BufferInfo encoderBufferInfo = null;
		ByteBuffer[] encoderOutputBuffers = null;
		// Output buffers are fetched by index. This array must be refetched whenever
		// INFO_OUTPUT_BUFFERS_CHANGED arrives.
		if(recording){
			encoderOutputBuffers = videoEncoder.getOutputBuffers();
			encoderBufferInfo = new MediaCodec.BufferInfo();      
		}

		FileInputStream inputStream = null;
		long byteRate;
		byte[] buf;
		byte[] ab;
		MediaCodec AACEncoder;
		MediaCodec.BufferInfo bufferInfo;
		ByteBuffer[] outputBuffers;
		ByteBuffer[] inputBuffers;			
		try {

			String aacPath = audioPath;
			final File f =  AppUtils.getVideoSaveDir(context);
			String decodedFile = f.getPath();

			File d = new File(decodedFile);

			if(!d.exists()){
				d.mkdirs();
			}
			// A fixed name in the save directory, deleted and recreated empty on every run.
			// Concurrent recordings would therefore share the same file.
			final File decodedAudio = new File(decodedFile,"temp.cvr");

			if(decodedAudio.exists()){
				decodedAudio.delete();
			}
			decodedAudio.createNewFile();

			// decodeAudioToFile returns null when the source has no audio track. Reading
			// sampleRate then throws, and the catch below prints the error and returns without
			// muxing.
			AudioInfo audioInfo = decodeAudioToFile(aacPath, decodedAudio.getPath(), context, audioResId);
			// Two bytes per 16-bit sample and channel: 44100 Hz stereo gives 176400.
			byteRate = audioInfo.sampleRate * 16 / 8 * audioInfo.channelCount;
			long audioBitRate = audioInfo.bitRate;
			int channelCount = audioInfo.channelCount;

			try {
				inputStream = new FileInputStream(decodedAudio);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				return;
			}	
			buf = new byte[4096];
			ab = new byte[4096];

			// The encoder's sample rate, bit rate and channel count come from the source, so no
			// resampling happens.
			AACEncoder = createAacEncoder((int) audioInfo.sampleRate, (int) audioBitRate, channelCount);
			AACEncoder.start();
			inputBuffers = AACEncoder.getInputBuffers();
			outputBuffers = AACEncoder.getOutputBuffers();
			bufferInfo = new MediaCodec.BufferInfo();
		} catch (Exception err) {
			err.printStackTrace();
			return;
		}

		boolean hasFinishedVideoEncoding = false; 
		int videoChannelIndex = -1;
		int i = 0;
		boolean hasFinishedAudioEncoding = false;
		MediaFormat videoFormat = null;
		boolean muxerStarted = false;
		long currentVideoTime = 0;
		long previousAudioTime = -1;
		long audiodata = 0;
		MediaFormat audioFormat = null;
		int audioChannelIndex = -1;
		long sampletime = 0;

		try {
			// With no frames to draw (durationSec 0), the end of input is signalled at once.
			if (recording && framecount == 0) {
				videoEncoder.signalEndOfInputStream();
			}
			// Each outer pass draws at most one frame, handles at most one video encoder status,
			// runs the audio step, then tries to start the muxer.
			while (true) 
			{		            
				try {
					// The loop ends only when both streams have finished. Any exception inside is
					// printed and rethrown.
					if ((!recording || hasFinishedVideoEncoding) && hasFinishedAudioEncoding) 
					{
						return;
					}

					if(i < framecount ){
						i++;
						// The timestamp is in nanoseconds. At 15 fps, frame 3 gets 3 × 1e9 / 15 =
						// 200,000,000 ns, and drawFrame receives 0.2 s.
						long presentationTime = i * 1000000000L / frameRate;

						inputSurface.drawFrame((float)i / frameRate);
						// The presentation time must be set before eglSwapBuffers, which hands the
						// frame to the encoder.
						EGLExt.eglPresentationTimeANDROID(inputSurface.eglDisplay, inputSurface.eglSurface, presentationTime);
						EGL14.eglSwapBuffers(inputSurface.eglDisplay, inputSurface.eglSurface);

						// Signalled right after the last frame, so the encoder later emits a
						// buffer with BUFFER_FLAG_END_OF_STREAM that ends video draining.
						if(i >= framecount)
							videoEncoder.signalEndOfInputStream();							
					}

					// Draining pauses once the video format is known but the muxer has not
					// started, because samples cannot be written before addTrack and start.
					// Encoded frames stay queued in the codec until the audio format arrives.
					if(recording && !hasFinishedVideoEncoding && (videoFormat == null || muxerStarted)) {
						final int encoderStatus = videoEncoder.dequeueOutputBuffer(encoderBufferInfo, dequeueTimeoutUs);
						if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {		                
							// no output available yet
						} 
						else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

							encoderOutputBuffers = videoEncoder.getOutputBuffers();

						} else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {


							// The format can be accepted only before the track is added; a second
							// change afterwards aborts the recording.
							if(videoChannelIndex >= 0) {
								throw new EncoderException("video encoder changed its output format again?");
							}

							videoFormat = videoEncoder.getOutputFormat();

						} else { 
							if(muxerStarted != true){


								throw new AssertionError("should have added track before processing output");
							}
							final ByteBuffer e = encoderOutputBuffers[encoderStatus];
							// Codec-config buffers are dropped, because the muxer takes that data
							// from the format passed to addTrack.
							if ((encoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
								videoEncoder.releaseOutputBuffer(encoderStatus, false);

							} else {	
								if (currentVideoTime < encoderBufferInfo.presentationTimeUs) {
									currentVideoTime = encoderBufferInfo.presentationTimeUs;
								}

								if (encoderBufferInfo.size != 0) {
									muxer.writeSampleData(videoChannelIndex , e, encoderBufferInfo);
								}

								if ((encoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
									hasFinishedVideoEncoding = true;	                    
								}
								videoEncoder.releaseOutputBuffer(encoderStatus, false);
							}
						} 			            	

					}
				} catch (Exception err) {
					err.printStackTrace();
					throw err;
				}


				// continue repeats the audio step without drawing frames. The loop reaches the
				// muxer-start block and its break only after a format change, a codec-config
				// buffer or a rewind of the PCM file, or once audio is finished or waiting for the
				// muxer.
				while (true) 
				{		            	
					if (!hasFinishedAudioEncoding && 
							(audioFormat == null || muxerStarted == true)) 
					{
						boolean endOfAudioFile = false;
						try {
							int inputIndex = AACEncoder.dequeueInputBuffer(10000);
							if (inputIndex >= 0) {
								ByteBuffer inputBuffer = inputBuffers[inputIndex];
								inputBuffer.clear();
								int remaining = inputBuffer.remaining();
								if (remaining != buf.length) {
									buf = new byte[remaining];
								}
								// Reads up to 4096 bytes of PCM into ab; each read fills at most
								// one encoder input buffer.
								int read = inputStream.read(ab);
								if (read == -1) {
									// start over at the beginning of the decoded audio
									inputStream.getChannel().position(0);
									// This pass skips the output dequeue. Because audiodata is not
									// reset, the repeated audio keeps rising timestamps, so a
									// short track loops until durationSec is reached.
									endOfAudioFile = true;
								} else {
									inputBuffer.put(ab, 0, read);
									audiodata += read;
									// The buffer is stamped with the time of its first byte, which
									// comes from the bytes queued before it; the first buffer gets
									// 0.
									AACEncoder.queueInputBuffer(inputIndex, 0, read, sampletime, 0);
									// Microseconds from the bytes queued so far. At 44100 Hz stereo,
									// 176400 bytes → 176400 / 176400 × 1e6 = 1,000,000 µs.
									sampletime = (long) (audiodata * 1e6 / byteRate);
								}
							}
						} catch (Exception err) {
							err.printStackTrace();
							throw err;
						}

						if (!endOfAudioFile)
						{
							try {
								final int encoderStatus  = AACEncoder.dequeueOutputBuffer(bufferInfo, 10000);
								if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) 
								{

									// Same rule as for video: the format may change only before
									// the audio track is added.
									if(audioChannelIndex >= 0) {
										throw new EncoderException("audio encoder changed its output format again?");
									}

									audioFormat = AACEncoder.getOutputFormat();
								} 
								else if (encoderStatus < 0) 
								{
									if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) 
									{
										outputBuffers = AACEncoder.getOutputBuffers();
									}
									continue;
								} 
								else if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) 
								{
									AACEncoder.releaseOutputBuffer(encoderStatus, false);
								}
								else 
								{
									// Encoded audio that arrives before the audio track exists is
									// released without being written.
									if (bufferInfo.size != 0 && audioChannelIndex >= 0) 
									{
										final ByteBuffer e = outputBuffers[encoderStatus];
										e.position(bufferInfo.offset);
										e.limit(bufferInfo.offset + bufferInfo.size);									

										// Audio is cut at the video length. For 10 s the limit is
										// 10,000,000 µs, and the first buffer at or beyond it ends
										// audio encoding.
										if( bufferInfo.presentationTimeUs < 1000000 * durationSec)
										{
											// Only strictly increasing timestamps are written; a
											// buffer whose time is equal to or earlier than the
											// last written one is dropped.
											if (previousAudioTime < bufferInfo.presentationTimeUs) {
												muxer.writeSampleData(audioChannelIndex , e, bufferInfo);											
												previousAudioTime = bufferInfo.presentationTimeUs;
											}
										} 
										else{
											hasFinishedAudioEncoding = true;
										}

									}
									AACEncoder.releaseOutputBuffer(encoderStatus, false);
									if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
										hasFinishedAudioEncoding = true;	                    
									}
									continue;
								}
							} catch (Exception err) {
								err.printStackTrace();
								throw err;
							}
						}
					}

					try {
						// Tracks must be added before start, and start must happen before any
						// writeSampleData. Both flags are true here, so the muxer starts only once
						// both formats are known.
						if (muxerStarted != true && 
								((hasAudio && audioFormat != null) || !hasAudio)
								&& ((recording && videoFormat != null) || !recording)) 
						{
						
							if(recording){
								videoChannelIndex = muxer.addTrack(videoFormat);
							}		            	    

							if (hasAudio) 
							{
								audioChannelIndex = muxer.addTrack(audioFormat);
							}

							muxer.start();
							muxerStarted = true;
						}
					} catch (Exception err) {
						err.printStackTrace();
						throw err;
					}		                
					break;
				}
			}
		} finally {
			// The PCM stream and the AAC encoder are released however the loop ends.
			try {
				// Failures while closing are only logged, so they never replace an exception from
				// the loop.
				inputStream.close();
				AACEncoder.stop();
				AACEncoder.release();
			} catch (Exception e) {
				Log.e("a", "error while releasing the audio encoder", e);
			}
		}
	}
	/**
	 * Returns a configured AAC-LC encoder that is not yet started; the caller must call start
	 * before fetching its buffers.
	 */
	@SneakyThrows
	public final MediaCodec createAacEncoder(
			int sampleRate, int bitRate, int channelCount) 
	{
		MediaCodec audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);     		
		MediaFormat aacFormat = new MediaFormat();
		aacFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
		aacFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
		aacFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
		aacFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);

		int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
		aacFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, profile);           
		audioEncoder.configure(aacFormat, null,null, MediaCodec.CONFIGURE_FLAG_ENCODE);	

		return audioEncoder;
	}

	/**
	 * Describes the decoded audio. bitRate and sampleRate may hold fallback values when the source
	 * format lacks them.
	 */
	public static class AudioInfo {    
		public String path;
		public long bitRate;
		public int channelCount;
		public long sampleRate;	        
	}

	/**
	 * Decodes the audio of path, or of raw resource rawResId when path is null, into outputfile
	 * as raw decoder output. Returns null when there is no audio track.
	 */
	@SneakyThrows
	public AudioInfo decodeAudioToFile(String path, String outputfile, Context context, int rawResId) 
	{

		long audioStartTime = System.currentTimeMillis();
		// extractor and decoder write the raw audio of the file to the output file
		MediaExtractor mex = new MediaExtractor();        

		if(path == null)
		{
			AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawResId);
			mex.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
		}
		else
			mex.setDataSource(path);

		String mime = null;
		MediaFormat format =  null;

		// Only the first audio track is selected, so the decoder gets the samples of its format.
		for (int i = 0; i < mex.getTrackCount(); i++) {
			MediaFormat f = mex.getTrackFormat(i);
			mime = f.getString(MediaFormat.KEY_MIME);
			if (mime.startsWith("audio/")) {

				mex.selectTrack(i);

				format = f;
				break;
			}

		}                
		if(format == null){
			mex.release();
			return null;
		}

		AudioInfo ainfo = new AudioInfo();

		// Missing keys fall back to 2 channels and 44100 Hz. These values also set the byte rate
		// used to stamp the PCM in muxVideoAndAudio.
		try {
			ainfo.channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
		} catch (Exception e1) {			
			e1.printStackTrace();
			ainfo.channelCount = 2;
		}

		try {
			ainfo.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
		} catch (Exception e1) {			
			e1.printStackTrace();
			ainfo.sampleRate = 44100;
		}

		try {
			ainfo.bitRate = format.getInteger(MediaFormat.KEY_BIT_RATE);
		} catch (Exception e2) {

			e2.printStackTrace();
			ainfo.bitRate = -1;
		}

		// KEY_BIT_RATE is the key string "bitrate", so this second lookup tries a different key
		// before falling back to 128000.
		if(ainfo.bitRate < 0 ){
			try {
				ainfo.bitRate = format.getInteger("bit-rate");
			} catch (Exception e2) {

				e2.printStackTrace();
				ainfo.bitRate = 128000;
			}
		}

		mime = format.getString(MediaFormat.KEY_MIME);

		ainfo.path = outputfile;
		// Opens the output file and truncates anything already in it.
		FileOutputStream fw = new FileOutputStream(ainfo.path);

		long durationInUs = format.getLong(MediaFormat.KEY_DURATION);


		MediaCodec decoder = MediaCodec.createDecoderByType(mime);
		decoder.configure(format, null, null, 0);

		decoder.start();
		ByteBuffer[] codecInputBuffers  = decoder.getInputBuffers();
		ByteBuffer[] codecOutputBuffers = decoder.getOutputBuffers();
		MediaCodec.BufferInfo docodeinfo = new MediaCodec.BufferInfo();
		boolean isInput =  false, isOutput =  false;
		int codingIndex = -1, decodingIndex = -1;
		try {
			// Input is fed until readSampleData returns a negative size; then an empty buffer
			// flagged end-of-stream is queued. Output is drained until that flag comes back.
			while(!isOutput)
			{
				if(!isInput)
				{
					codingIndex = decoder.dequeueInputBuffer(5000);
					if(codingIndex >=0)
					{
						ByteBuffer buffer = codecInputBuffers[codingIndex];
						int buffSize = mex.readSampleData(buffer, 0);
						if(buffSize >= 0 ){	                            		
							decoder.queueInputBuffer(codingIndex, 
									0, 
									buffSize, 
									mex.getSampleTime(), 
									0);
							mex.advance();            		                       
						} else {
							decoder.queueInputBuffer(codingIndex, 
									0, 
									0, 
									0, 
									MediaCodec.BUFFER_FLAG_END_OF_STREAM);
							isInput = true;
						}
					}
				}

				decodingIndex = decoder.dequeueOutputBuffer(docodeinfo, 5000);
				if(decodingIndex >= 0)
				{
					if((docodeinfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
					{
						decoder.releaseOutputBuffer(decodingIndex, false);
						continue;
					}

					// Decoded bytes are appended in decode order, exactly as the decoder produced
					// them. muxVideoAndAudio reads them back as 16-bit PCM.
					if (docodeinfo.size != 0) {
						ByteBuffer buf = codecOutputBuffers[decodingIndex];                                
						buf.position(docodeinfo.offset);
						buf.limit(docodeinfo.offset + docodeinfo.size);
						byte[] data = new byte[docodeinfo.size];
						buf.get(data);
						fw.write( data,0,data.length);                                
					}
					decoder.releaseOutputBuffer(decodingIndex, false);
					if ((docodeinfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						isOutput = true;
					}
				}

				else if (decodingIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) 
				{
					codecOutputBuffers = decoder.getOutputBuffers();

				} 
				else if (decodingIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) 
				{

					// The new output format is read but not kept, so the rates used later come
					// from the source track's format.
					decoder.getOutputFormat();
				}
			}
		} finally {
			fw.close();
			decoder.stop();
			decoder.release();
			mex.release();
		}
		return ainfo;
	}	

	/**
	 * Returns the first encoder in the platform codec list that lists the MIME type, compared
	 * without case, or null when none does.
	 */
	public static MediaCodecInfo findCodec(String mime) {
		int codecsCount =  MediaCodecList.getCodecCount();

		for (int i=0; i < codecsCount; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			if (codecInfo.isEncoder()) {
				String[] types = codecInfo.getSupportedTypes();
				for (int j=0; j < types.length; j++) 
					if (types[j].equalsIgnoreCase(mime))
						return codecInfo;

			}
		}
		return null;
	}

}
