package sampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.network.EnumConnectionState;
import net.minecraft.network.EnumPacketDirection;
import net.minecraft.network.INetHandler;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

import org.junit.Test;

public class PacketTrackerTest {

   @Test
   public void startStopAndLogOnTheServer() throws Exception{
      try (Host host = new Host("server")){
         host.expect("Done!");
         host.send("sampler packettracker start --log", "Packet tracker started.");
         assertTrue(host.since().contains("Logging packets to"));
         host.send("sampler packettracker start", "The packet tracker is already running.");
         host.send("sampler packettracker stop", "Packet tracker stopped.");
         host.send("sampler packettracker stop", "The packet tracker isn't running.");
         assertEquals(1, new File(host.gameDir, "sampler").list().length);
      }
   }

   /**
    * Every subcommand runs with each of its argument sets; the dedicated server has no client instrumentation, the
    * one check that fails here (both commands end successfully only on the client).
    */
   @Test
   public void samplerTestRunsEverySubcommand() throws Exception{
      try (Host host = new Host("server", "-DINDEV")){
         host.expect("Done!");
         host.send("samplertest", "^Test (successful|failed)");
         String out = host.since();
         assertFalse(out, out.contains(" failed: "));
         assertTrue(out, out.contains("Packet tracker stopped."));
         assertTrue(out, out.endsWith("\nClient instrumentation disabled.\nTest failed, 1 errors."));
      }
   }

   /**
    * On the client both test commands end successfully; the tracker logs the player's connection, bytes carried by none.
    */
   @Test
   public void testCommandsAndTrackerOnTheClient() throws Exception{
      try (Host host = new Host("client", "-DINDEV")){
         host.expect("Done!");
         host.send("/csamplertest", "CHAT\\] Test successful, no errors.");
         host.send("/samplertest", "CHAT\\] Test successful, no errors.");
         host.send("/sampler packettracker start --log=packets.log", "Packet tracker started.");
         host.send("hi", "<Player> hi");
         host.send("/sampler packettracker stop", "Packet tracker stopped.");
         assertTrue(host.since().contains("  total: 0x @0 (raw 0)"));
         String log = new String(Files.readAllBytes(new File(host.gameDir, "packets.log").toPath()));
         assertTrue(log, log.contains("][1] I CPacketChatMessage\n") && log.contains("][1] O SPacketChat\n"));
      }
   }

   public static class Ping implements Packet<INetHandler> {
   }

   static final class Sender extends DirectCommandSender {
      final List<String> lines = new ArrayList<>();
      Sender(){ super(false); }
      public void sendText(String text){ lines.add(text); }
      public String func_70005_c_(){ return "test"; }
      public void func_145747_a(ITextComponent component){}
      public boolean func_70003_b(int permLevel, String commandName){ return true; }
      public World func_130014_f_(){ return null; }
      public Entity func_174793_f(){ return null; }
      public MinecraftServer func_184102_h(){ return null; }
   }

   static ByteBuf packet(int id, int size){
      return Unpooled.buffer().writeByte(id).writeZero(size - 1);
   }

   // the codecs' output: the uncompressed size (below 128, one byte), then the deflated packet
   static ByteBuf deflate(ByteBuf raw){
      byte[] in = new byte[raw.readableBytes()], out = new byte[in.length + 64];
      raw.readBytes(in);
      Deflater deflater = new Deflater();
      deflater.setInput(in);
      deflater.finish();
      return Unpooled.buffer().writeByte(in.length).writeBytes(out, 0, deflater.deflate(out));
   }

   static EmbeddedChannel connect(NetworkManager manager, boolean codecs){
      return new EmbeddedChannel(new ChannelInitializer<Channel>(){
         protected void initChannel(Channel ch){
            if (codecs){
               ch.pipeline().addLast("splitter", new ChannelInboundHandlerAdapter()).addLast("decoder", new ChannelInboundHandlerAdapter())
                  .addLast("prepender", new ChannelOutboundHandlerAdapter()).addLast("encoder", new ChannelOutboundHandlerAdapter());
            }
            ch.pipeline().addLast("packet_handler", manager);
         }
      });
   }

   /**
    * A server connection with vanilla's codec names (pass-through here) is hooked through TickHooks.sendRegistry,
    * counted before and after compression is added, then stopped through the subcommand.
    */
   @Test
   public void countsRawAndCompressedBytesPerStateAndType() throws Exception{
      NetworkManager manager = new NetworkManager(EnumPacketDirection.SERVERBOUND);
      EmbeddedChannel channel = connect(manager, true);
      PacketTracker tracker = new PacketTracker(EnumPacketDirection.SERVERBOUND, null);
      ConnectionListener listener = new ConnectionListener(tracker);
      SharedRegistry.registry.entries.add(listener);
      TickHooks.sendRegistry(manager);
      TickHooks.sendRegistry(new NetworkManager(EnumPacketDirection.CLIENTBOUND)); // the other end: not hooked
      SharedRegistry.registry.entries.remove(listener);
      assertEquals(1, tracker.connections.size());

      EnumConnectionState.HANDSHAKING.registerPacket(EnumPacketDirection.SERVERBOUND, Ping.class); // named by its direction
      channel.writeInbound(packet(0, 4));
      manager.setConnectionState(EnumConnectionState.PLAY);
      channel.writeInbound(packet(0x0b, 10), packet(0x0b, 10));
      channel.writeOutbound(packet(0x1f, 5));

      channel.pipeline().addBefore("decoder", "decompress", new ChannelInboundHandlerAdapter(){
         public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception{
            ByteBuf buf = (ByteBuf)msg;
            byte[] out = new byte[buf.readByte()], in = new byte[buf.readableBytes()];
            buf.readBytes(in);
            Inflater inflater = new Inflater();
            inflater.setInput(in);
            inflater.inflate(out);
            ctx.fireChannelRead(Unpooled.wrappedBuffer(out));
         }
      });
      channel.pipeline().addBefore("encoder", "compress", new ChannelOutboundHandlerAdapter(){
         public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise){
            ctx.write(deflate((ByteBuf)msg), promise);
         }
      });
      int compressed = deflate(packet(0x20, 100)).readableBytes();
      channel.writeInbound(deflate(packet(0x20, 100)));
      channel.writeOutbound(packet(0x20, 100), packet(0x20, 100)); // the first one is inflated by the tracker

      PacketTrackerHooks command = new PacketTrackerHooks();
      Field field = PacketTrackerHooks.class.getDeclaredField("tracker");
      field.setAccessible(true);
      field.set(command, tracker);
      Sender sender = new Sender();
      command.execute(new CommandSenderWrapper(sender), Arrays.asList("stop"), new HashMap<>());
      String out = String.join("\n", sender.lines);
      assertTrue(out, out.contains("  I H 0 Ping: 1x @4 (raw 4)\n"));
      assertTrue(out, out.contains("  I P b ?: 2x @20 (raw 20)\n"));
      assertTrue(out, out.contains("  O P 1f ?: 1x @5 (raw 5)\n"));
      assertTrue(out, out.contains("  I P 20 ?: 1x @" + compressed + " (raw 100)\n"));
      assertTrue(out, out.contains("  O P 20 ?: 2x @" + 2 * compressed + " (raw 200)\n"));
      assertTrue(out, out.contains("  total: 7x @" + (29 + 3 * compressed) + " (raw 329)\n"));
      assertNull(channel.pipeline().get("sampler_in_stats"));
   }

   /**
    * A local connection (the packet handler alone) is not counted; with a log, its packets are logged.
    */
   @Test
   public void logsPacketsOfALocalConnection(){
      NetworkManager manager = new NetworkManager(EnumPacketDirection.SERVERBOUND);
      EmbeddedChannel channel = connect(manager, false);
      PacketTracker tracker = new PacketTracker(EnumPacketDirection.SERVERBOUND, new StringWriter());
      new ConnectionListener(tracker).handle(manager);
      channel.writeInbound(new Ping());
      channel.writeOutbound(new Ping());
      channel.close();
      String[] log = tracker.log.toString().split("\n");
      assertEquals(3, log.length);
      assertTrue(log[0], log[0].endsWith("][1] I Ping"));
      assertTrue(log[1], log[1].endsWith("][1] O Ping"));
      assertTrue(log[2], log[2].endsWith("][1] Connection closed."));
      assertTrue(tracker.connections.keySet().iterator().next().statsMap.isEmpty());
   }
}
