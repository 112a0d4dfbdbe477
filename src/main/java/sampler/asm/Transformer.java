package sampler.asm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraftforge.fml.common.asm.transformers.deobf.FMLDeobfuscatingRemapper;
import net.minecraftforge.fml.relauncher.FMLLaunchHandler;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.objectweb.asm.util.CheckClassAdapter;

public class Transformer implements IClassTransformer
{
	public static boolean readConfig()
	{
		InstrumentationSettings settings = Tweaker.getInstance().settings.instrumentation;
		networkEnabled = settings.enableNetworkInstrumentation;
		// Client instrumentation is only possible on the client side.
		clientTickEnabled = FMLLaunchHandler.side().isClient() ? settings.enableClientInstrumentation : false;
		worldTickEnabled = settings.enableGameObjectInstrumentation;
		if(networkEnabled || clientTickEnabled || worldTickEnabled)
			return true;
		return false;
	}

	@Override
	public byte[] transform(String name, String newName, byte[] data)
	{
		switch(newName)
		{
			// the classes we patch
			case "net.minecraft.network.NetworkManager":
			case "net.minecraft.client.multiplayer.ChunkProviderClient":
			case "net.minecraft.client.Minecraft":
			case "net.minecraft.client.multiplayer.WorldClient":
			case "net.minecraft.world.WorldServer":
			case "net.minecraft.world.World":
			{
				// parse input
				ClassNode cls = new ClassNode(Opcodes.ASM5);
				ClassReader r = new ClassReader(data);
				r.accept(cls, 0);

				// apply patch
				switch(newName)
				{
					case "net.minecraft.network.NetworkManager":
						// A failed patch clears its feature flag. Later classes then skip that
						// feature through the short-circuit, and the getters report it as off.
						if(!networkEnabled || !patchChannelActive(cls))
							networkEnabled = false;
						break;
					case "net.minecraft.client.multiplayer.ChunkProviderClient":
						if(!worldTickEnabled || !patchChunkTick(cls, "tick", "func_73156_b", 1))
							worldTickEnabled = false;
						break;
					case "net.minecraft.client.Minecraft":
						if(!clientTickEnabled || !patchRunTick(cls))
							clientTickEnabled = false;
						if(!worldTickEnabled || !wrapWorldCall(cls, "runTick", "func_71407_l", "updateEntities", "func_72939_s", "update_instr"))
							worldTickEnabled = false;
						break;
					case "net.minecraft.client.multiplayer.WorldClient":
						if(!worldTickEnabled || !wrapWorldCall(cls, "tick", "func_72835_b", "tick", "func_73156_b", "chunktick_instr"))
							worldTickEnabled = false;
						break;
					case "net.minecraft.world.WorldServer":
						// Later wraps run only if the earlier patches succeeded, since each call
						// redirects to a copy one of them creates.
						if(!worldTickEnabled || !patchChunkTick(cls, "updateBlocks", "func_147456_g", 2)
								|| !wrapWorldCall(cls, "updateEntities", "func_72939_s", "updateEntities", "func_72939_s", "update_instr")
								|| !wrapWorldCall(cls, "tick", "func_72835_b", "updateBlocks", "func_147456_g", "chunktick_instr"))
							worldTickEnabled = false;
						break;
					case "net.minecraft.world.World":
						if(!worldTickEnabled || !patchUpdateEntities(cls))
							worldTickEnabled = false;
						break;
				}

				// construct output
				ClassWriter w = new ClassWriter(0);
				// ClassWriter(0) computes neither frames nor maximum sizes, so each patch keeps
				// those itself. The checking adapter rejects a malformed result, and the error is
				// tagged with the class name.
				CheckClassAdapter ca = new CheckClassAdapter(w);
				try
				{
					cls.accept(ca);
				}
				catch(Throwable t)
				{
					throw new RuntimeException("error checking class " + name, t);
				}
				return w.toByteArray();
			}

			// most classes are not relevant for us
			default:
				return data;
		}
	}

	private static boolean patchChannelActive(ClassNode cls)
	{
		final String mthname = "channelActive";
		MethodNode mth = null;
		for(MethodNode m : cls.methods)
			if(m.name.equals(mthname))
			{
				mth = m;
				break;
			}
		if(mth == null)
		{
			Tweaker.getInstance().logger.warn("bce failed (a1)");
			return false;
		}

		// find first call
		ListIterator<AbstractInsnNode> it = mth.instructions.iterator();
		while(it.hasNext())
			if(it.next().getOpcode() == Opcodes.INVOKEVIRTUAL)
			{
				// Steps back over the call and the two instructions before it, so the insert lands
				// before the instruction two places before the first INVOKEVIRTUAL. At least two
				// instructions must precede that call. The added pair pushes and consumes one
				// value, leaving the stack depth unchanged.
				it.previous();
				it.previous();
				it.previous();
				it.add(new VarInsnNode(Opcodes.ALOAD, 0));
				it.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "sampler/TickHooks", "sendRegistry", "(Lnet/minecraft/network/NetworkManager;)V", false));
				return true;
			}
		Tweaker.getInstance().logger.warn("bce failed (a2)");
		return false;
	}

	private static boolean patchRunTick(ClassNode cls)
	{
		// find run_tick
		MethodNode mth;
		if((mth = findMethod(cls, "runTick", "func_71407_l")) == null)
		{
			Tweaker.getInstance().logger.warn("bce failed (b1)");
			return false;
		}

		// find call to WorldClient.tick
		AbstractInsnNode tickcall = null;
		ListIterator<AbstractInsnNode> it = mth.instructions.iterator();
		while(it.hasNext())
		{
			AbstractInsnNode ins = it.next();
			if(ins.getOpcode() == Opcodes.INVOKEVIRTUAL)
			{
				MethodInsnNode minsn = ((MethodInsnNode)ins);
				if(matchesCall(minsn, "net/minecraft/client/multiplayer/WorldClient", "tick", "func_72835_b"))
				{
					tickcall = ins;
					break;
				}
			}
		}
		if(tickcall == null)
		{
			Tweaker.getInstance().logger.warn("bce failed (b4)");
			return false;
		}
		if(tickcall.getPrevious().getOpcode() != Opcodes.GETFIELD)
		{
			Tweaker.getInstance().logger.warn("bce failed (b2)");
			return false;
		}
		if(tickcall.getPrevious().getPrevious().getOpcode() != Opcodes.ALOAD)
		{
			Tweaker.getInstance().logger.warn("bce failed (b3)");
			return false;
		}

		// Sequence: nanoTime, ALOAD, GETFIELD, tick call, nanoTime, LSUB, LNEG, TickHooks.recordTick. LSUB gives
		// start-end and LNEG flips it, so start 100 and end 350 pass 250. The start value must sit
		// directly under the second reading, so this relies on the call leaving nothing on the
		// stack.
		mth.instructions.insertBefore(tickcall.getPrevious().getPrevious(), new MethodInsnNode(Opcodes.INVOKESTATIC, "java/lang/System", "nanoTime", "()J", false));
		mth.instructions.insert(tickcall, new MethodInsnNode(Opcodes.INVOKESTATIC, "sampler/TickHooks", "recordTick", "(J)V", false));
		mth.instructions.insert(tickcall, new InsnNode(Opcodes.LNEG));
		mth.instructions.insert(tickcall, new InsnNode(Opcodes.LSUB));
		mth.instructions.insert(tickcall, new MethodInsnNode(Opcodes.INVOKESTATIC, "java/lang/System", "nanoTime", "()J", false));
		// Two longs are live at once after the second nanoTime.
		mth.maxStack = Math.max(mth.maxStack, 4);
		return true;
	}

	private static boolean wrapWorldCall(ClassNode cls, String source, String sourceobf, String target, String targetobf, String name)
	{
		MethodNode mth;
		if((mth = findMethod(cls, source, sourceobf)) == null)
		{
			Tweaker.getInstance().logger.warn("bce failed (c1, {})", cls.name);
			return false;
		}

		// find the call
		MethodInsnNode call = null;
		for(ListIterator<AbstractInsnNode> it = mth.instructions.iterator(); it.hasNext(); )
		{
			AbstractInsnNode ins = it.next();
			if(ins.getType() == AbstractInsnNode.METHOD_INSN)
			{
				MethodInsnNode m = (MethodInsnNode)ins;
				if(matchesMethod(m.owner, m.name, m.desc, null, target, targetobf))
				{
					call = m;
					break;
				}
			}
		}
		if(call == null)
		{
			Tweaker.getInstance().logger.warn("bce failed (c2, {})", cls.name);
			return false;
		}

		// insert wrap (note that execution order is the reverse of insert order since the old instructions are preserved)
		mth.maxStack += 1;
		AbstractInsnNode prev = call;
		AbstractInsnNode next = call.getNext();
		while(next != null && (next.getType() == AbstractInsnNode.LABEL || next.getType() == AbstractInsnNode.LINE))
			next = next.getNext();
		LabelNode labelSkip = new LabelNode(), labelEnd = new LabelNode();
		// The inserted code runs in reverse order of insertion. The result is: DUP, call TickHooks.isRunning, IFNE
		// skip, original call, GOTO end, skip: frame, call to the method given by name, end:
		// frame. DUP copies the receiver only when the wrapped call takes no arguments; a world
		// passes itself (ALOAD 0) instead, as its call may be on another object. A non-zero
		// result from TickHooks.isRunning runs the renamed method instead of the original.
		mth.instructions.insertBefore(prev, cls.superName.equals("net/minecraft/world/World") ? new VarInsnNode(Opcodes.ALOAD, 0) : new InsnNode(Opcodes.DUP));
		mth.instructions.insertBefore(prev, new MethodInsnNode(Opcodes.INVOKESTATIC, "sampler/TickHooks", "isRunning", "(Lnet/minecraft/world/World;)Z", false));
		mth.instructions.insertBefore(prev, new JumpInsnNode(Opcodes.IFNE, labelSkip));
		// labelEnd is a jump target, so a frame must follow it. One is added only when no frame
		// already sits after the call, skipping labels and line numbers, so two frames never end
		// up at one place. It holds the call's result, an int-sized one, unless the call is void.
		if(next == null || next.getType() != AbstractInsnNode.FRAME)
			mth.instructions.insert(prev, call.desc.endsWith(")V") ? new FrameNode(Opcodes.F_SAME, 0, null, 0, null) : new FrameNode(Opcodes.F_SAME1, 0, null, 1, new Object[] {Opcodes.INTEGER}));
		mth.instructions.insert(prev, labelEnd);
		// The redirected call keeps the owner and descriptor of the original. The method named
		// here must therefore exist on that owner, produced by the patch of that owner's class.
		mth.instructions.insert(prev, new MethodInsnNode(Opcodes.INVOKEVIRTUAL, call.owner, name, call.desc, false));
		// At the skip label the stack holds exactly the receiver, so this frame lists one stack
		// entry of the call's owner type and the same locals.
		mth.instructions.insert(prev, new FrameNode(Opcodes.F_SAME1, 0, null, 1, new Object[] {call.owner}));
		mth.instructions.insert(prev, labelSkip);
		mth.instructions.insert(prev, new JumpInsnNode(Opcodes.GOTO, labelEnd));

		return true;
	}

	private static boolean patchUpdateEntities(ClassNode cls)
	{
		MethodNode mth;
		if((mth = findMethod(cls, "updateEntities", "func_72939_s")) == null)
		{
			Tweaker.getInstance().logger.warn("bce failed (d1)");
			return false;
		}

		// there should be at least 3 try catch segments
		if(mth.tryCatchBlocks.size() < 3)
		{
			Tweaker.getInstance().logger.warn("bce failed (d2)");
			return false;
		}

		// create the new method, then start operating on the copy
		MethodNode mth2 = copyMethod(mth, "update_instr");

		// create new local variable
		int timloc = allocTimingLocal(cls, mth2, Opcodes.LONG);
		mth2.maxStack += 2;

		// find the guarded blocks
		MethodInsnNode calls[] = new MethodInsnNode[2];
		LabelNode labels[] = new LabelNode[2];
		int calltypes = 0;
		for(TryCatchBlockNode bl : mth2.tryCatchBlocks)
		{
			int start = mth2.instructions.indexOf(bl.start);
			int mthidx = -1;
			
			AbstractInsnNode ins = bl.start;
			while(ins != null)
			{
				// The block end only stops the scan before a call is found. After a call, the scan
				// runs on until the loop's backward jump, which may lie past the guarded range.
				if(ins == bl.end && mthidx < 0)
					break;
				
				if(ins.getOpcode() == Opcodes.INVOKEVIRTUAL || ins.getOpcode() == Opcodes.INVOKEINTERFACE)
				{					
					MethodInsnNode minsn = (MethodInsnNode)ins;
					
					for(int i = 0; i < 2; i++)
					{
						// a redirect$onUpdateTileEntities$ method on World also counts as the tile entity update call
						boolean mwe = false;
						if(i == 1 && minsn.name.startsWith("redirect$onUpdateTileEntities$"))
						{
							if(minsn.owner.equals("net/minecraft/world/World") || FMLDeobfuscatingRemapper.INSTANCE.map(minsn.owner).equals("net/minecraft/world/World"))
								mwe = true;
						}
						
						if(!matchesCall(minsn, tileOwnerClasses[i], tileMethodNames[i], tileMethodObfNames[i]) && !mwe)
							continue;
						
						// Each guarded block may hold only one matching call, and each kind of
						// call may be found only once in the whole method. Anything else is
						// ambiguous, so the patch is refused.
						if(mthidx >= 0 || calls[i] != null)
						{
							Tweaker.getInstance().logger.warn("bce failed (d3, {}v{}, {}v{})", i, mthidx, calls[i] != null ? Integer.toString(mth2.instructions.indexOf(calls[i])) : "-", mth2.instructions.indexOf(ins));
							return false;
						}
						
						mthidx = i;
						calls[i] = (MethodInsnNode)ins;

						if(mwe)
							calltypes |= 1;
						
						break;
					}
				}
				else if(ins.getType() == AbstractInsnNode.JUMP_INSN)
				{
					JumpInsnNode jinsn = (JumpInsnNode)ins;
					// The first jump to a point before the block start is taken as the loop's back
					// edge, and its target is the loop head. A backward jump before any call means
					// the layout is not the expected one.
					if(mth2.instructions.indexOf(jinsn.label) < start)
					{
						if(mthidx < 0)
						{
							Tweaker.getInstance().logger.warn("bce failed (d4, {}, {})", mthidx, mth2.instructions.indexOf(ins));
							return false;
						}
						labels[mthidx] = jinsn.label;
						break;
					}
				}
				
				ins = ins.getNext();
			}
		}
		boolean fail = false;
		for(int i = 0; i < 2; i++)
			if(labels[i] == null)
			{
				Tweaker.getInstance().logger.warn("bce failed (d5, {}, {})", i, calls[i] != null);
				fail = true;
			}
		if(fail)
			return false;

		// insert
		for(int i = 0; i < 2; i ++)
		{
			MethodInsnNode mcall = calls[i];
			LabelNode mloop = labels[i];
			String taskname;
			String tasktype;

			// before the beginning of the loop, store the current time
			mth2.instructions.insertBefore(mloop, new MethodInsnNode(Opcodes.INVOKESTATIC, "java/lang/System", "nanoTime", "()J", false));
			mth2.instructions.insertBefore(mloop, new VarInsnNode(Opcodes.LSTORE, timloc));

			if(i == 0)
			{
				// World.updateEntity call -> report the entity
				taskname = "recordEntity";
				mth2.instructions.insertBefore(mcall, new InsnNode(Opcodes.DUP_X1)); // duplicate the argument and put it below the receiver
				// Takes the single object argument's type from the descriptor, for example
				// "(Lnet/minecraft/entity/Entity;)V" gives "net/minecraft/entity/Entity". This
				// assumes exactly one reference parameter.
				tasktype = mcall.desc.substring(2, mcall.desc.indexOf(')') - 1);
			}
			else if(i == 1)
			{
				// tile entity update call -> report the tile entity
				taskname = "recordTileEntity";
				if((calltypes & 1) != 0)
				{
					mth2.instructions.insertBefore(mcall, new InsnNode(Opcodes.DUP_X1));
					tasktype = mcall.desc.substring(2, mcall.desc.indexOf(')') - 1);
				}
				else
				{
					// A plain update call has no argument, so the receiver itself is kept for the
					// report.
					mth2.instructions.insertBefore(mcall, new InsnNode(Opcodes.DUP));
					tasktype = mcall.owner;
				}
			}
			else
				throw new IllegalStateException();
			// The inserted code runs in reverse order: nanoTime, DUP2_X1, LLOAD timloc, LSUB,
			// report, LSTORE timloc. The stack goes [arg] -> [arg, now] -> [now, arg, now] ->
			// [now, arg, now-prev] -> [now], and then timloc = now. Each report covers the time
			// since the previous call ended, or since loop entry. For example, entry at 1000 and
			// calls ending at 1300 and 1750 report 300 and then 450.
			mth2.instructions.insert(mcall, new VarInsnNode(Opcodes.LSTORE, timloc));
			mth2.instructions.insert(mcall, new MethodInsnNode(Opcodes.INVOKESTATIC, "sampler/TickHooks", taskname, "(L" + tasktype + ";J)V", false));
			mth2.instructions.insert(mcall, new InsnNode(Opcodes.LSUB));
			mth2.instructions.insert(mcall, new VarInsnNode(Opcodes.LLOAD, timloc));
			mth2.instructions.insert(mcall, new InsnNode(Opcodes.DUP2_X1));
			mth2.instructions.insert(mcall, new MethodInsnNode(Opcodes.INVOKESTATIC, "java/lang/System", "nanoTime", "()J", false));
		}

		// insert new method
		cls.methods.add(mth2);
		return true;
	}

	private static boolean patchChunkTick(ClassNode cls, String name, String nameobf, int toreplace)
	{
		// find method
		MethodNode mth;
		if((mth = findMethod(cls, name, nameobf)) == null)
		{
			Tweaker.getInstance().logger.warn("bce failed (e1, {})", cls.name);
			return false;
		}

		// create instrumented copy of method
		MethodNode mth2 = copyMethod(mth, "chunktick_instr");

		// create new local variable
		int timloc = allocTimingLocal(cls, mth2, Opcodes.LONG) + 1;
		// The second allocation inserts its slot at the same offset and shifts every existing
		// variable access up by one, including the long's initializing store. For an instance
		// method, the chunk therefore ends at 1 and the long at 2-3, which is why the first result
		// is incremented.
		int chkvar = allocTimingLocal(cls, mth2, "net/minecraft/world/chunk/Chunk");
		mth2.maxStack += 3;

		// find the loop
		LabelNode loop = null;
		int step = 0;
		for(ListIterator<AbstractInsnNode> it = mth2.instructions.iterator(); it.hasNext(); )
		{
			AbstractInsnNode ins = it.next();
			if(step == 0)
			{
				// find the hasNext instruction
				if(ins.getOpcode() == Opcodes.INVOKEINTERFACE)
				{
					MethodInsnNode minsn = (MethodInsnNode)ins;
					if(!minsn.name.equals("hasNext") || !minsn.desc.equals("()Z"))
						continue;
					ins = ins.getPrevious();
					while(ins != null && ins.getType() != AbstractInsnNode.LABEL)
						ins = ins.getPrevious();
					if(ins == null)
					{
						Tweaker.getInstance().logger.warn("bce failed (e2, {})", cls.name);
						return false;
					}
					loop = (LabelNode)ins;
					mth2.instructions.insertBefore(loop, new MethodInsnNode(Opcodes.INVOKESTATIC, "java/lang/System", "nanoTime", "()J", false));
					mth2.instructions.insertBefore(loop, new VarInsnNode(Opcodes.LSTORE, timloc));
					step ++;
				}
			}
			else if(step == 1)
			{
				// find the next instruction
				if(ins.getOpcode() == Opcodes.INVOKEINTERFACE)
				{
					MethodInsnNode minsn = (MethodInsnNode)ins;
					if(!minsn.name.equals("next") || !minsn.desc.equals("()Ljava/lang/Object;"))
						continue;
					step ++;
				}
			}
			else if(step == 2)
			{
				// find the checkcast instruction
				if(ins.getOpcode() == Opcodes.CHECKCAST)
					step ++;
				else
				{
					// The CHECKCAST must directly follow next(). A label, line number or frame in
					// between is treated as an unknown layout.
					Tweaker.getInstance().logger.warn("bce failed (e3, {})", cls.name);
					return false;
				}
			}
			else if(step == 3)
			{
				// remember the chunk variable
				mth2.instructions.insertBefore(ins, new InsnNode(Opcodes.DUP));
				mth2.instructions.insertBefore(ins, new VarInsnNode(Opcodes.ASTORE, chkvar));
				step ++;
			}
			else
			{
				if(ins.getType() == AbstractInsnNode.JUMP_INSN)
				{
					JumpInsnNode jinsn = (JumpInsnNode)ins;
					if(jinsn.label != loop)
						continue;
					// Stack: [chunk] -> [chunk, now] -> [now, chunk, now] -> [now, chunk,
					// now-start] -> report -> [now], which is then stored as the next start. Each
					// chunk's time runs from the end of the previous one.
					mth2.instructions.insertBefore(ins, new VarInsnNode(Opcodes.ALOAD, chkvar));
					mth2.instructions.insertBefore(ins, new MethodInsnNode(Opcodes.INVOKESTATIC, "java/lang/System", "nanoTime", "()J", false));
					mth2.instructions.insertBefore(ins, new InsnNode(Opcodes.DUP2_X1)); // keep a copy of the current time below the chunk
					mth2.instructions.insertBefore(ins, new VarInsnNode(Opcodes.LLOAD, timloc));
					mth2.instructions.insertBefore(ins, new InsnNode(Opcodes.LSUB));
					mth2.instructions.insertBefore(ins, new MethodInsnNode(Opcodes.INVOKESTATIC, "sampler/TickHooks", "recordChunk", "(Lnet/minecraft/world/chunk/Chunk;J)V", false));
					mth2.instructions.insertBefore(ins, new VarInsnNode(Opcodes.LSTORE, timloc));
					mth2.maxStack = Math.max(mth2.maxStack, 7);
					toreplace --;
					// toreplace counts how many loops in the method get patched. After each one,
					// the scan restarts at the hasNext search.
					if(toreplace == 0)
					{
						// insert new method and return
						cls.methods.add(mth2);
						return true;
					}
					else
					{
						step = 0;
						continue;
					}
				}
			}
		}
		Tweaker.getInstance().logger.warn("bce failed (e4, {}, {})", step, cls.name);
		return false;
	}

	/**
	 * Parallel arrays: index 0 is the entity update call, index 1 the tile entity update call.
	 */
	private static final String[] tileOwnerClasses = { "net/minecraft/world/World", "net/minecraft/util/ITickable" };
	private static final String[] tileMethodNames = { "updateEntity", "update" };
	private static final String[] tileMethodObfNames = { "func_72870_g", "func_73660_a" };

	/**
	 * Adds a local of type timType at the first index after this (0 when static, 1 otherwise),
	 * moving all other locals up. It also fixes frames, maxLocals and variable accesses, and returns the
	 * new index.
	 */
	private static int allocTimingLocal(ClassNode cls, MethodNode mth, Object timType)
	{
		// offset of our new local variable
		int off = ((mth.access & Opcodes.ACC_STATIC) != 0 ? 0 : 1);

		// size of the new local variable
		int siz = timType.equals(Opcodes.LONG) || timType.equals(Opcodes.DOUBLE) ? 2 : 1;

		// reserve room for the new local variable
		mth.maxLocals += siz;

		// gather all frame nodes
		Queue<AbstractInsnNode> traverse = new ArrayDeque<AbstractInsnNode>();
		Set<AbstractInsnNode> tset = new HashSet<AbstractInsnNode>();
		traverse.add(mth.instructions.getFirst());
		tset.add(traverse.peek());

		Set<FrameNode> vset = new HashSet<FrameNode>();
		// Follows fall-through and jump targets from the method start, stopping at the first frame
		// on each path. Only those frames are deltas against the method's initial locals, so only
		// they need the new local added.
		for(AbstractInsnNode cur : traverse)
		{
			do
			{
				// always stop at frame nodes
				if(cur.getType() == AbstractInsnNode.FRAME)
				{
					vset.add((FrameNode)cur);
					break;
				}

				// queue jump targets
				if(cur.getType() == AbstractInsnNode.JUMP_INSN)
				{
					JumpInsnNode jmp = (JumpInsnNode)cur;
					if(tset.add(jmp.label))
						traverse.add(jmp.label);
				}

				cur = cur.getNext();
			}
			while(cur != null);
		}

		// update the variable count in all frame nodes
		for(FrameNode f : vset)
			switch(f.type)
			{
				case Opcodes.F_FULL:
				case Opcodes.F_NEW:
					f.local = insertAt(f.local, off, timType);
					break;
				case Opcodes.F_APPEND:
					// F_APPEND holds at most three locals. Adding a fourth requires a full frame,
					// which is rebuilt as this, the new local, then the appended ones, with an
					// empty stack.
					if(f.local.size() > 2)
					{
						// we got one local variable too much, convert to F_FULL
						f.type = Opcodes.F_FULL;
						List<Object> neu = new ArrayList<Object>(f.local.size() + 2);
						if((mth.access & Opcodes.ACC_STATIC) == 0)
							neu.add(cls.name);
						neu.add(timType);
						neu.addAll(f.local);
						f.local = neu;
						f.stack = Collections.emptyList();
					}
					else
						f.local = insertAt(f.local, 0, timType);
					break;
				case Opcodes.F_CHOP:
					throw new RuntimeException("invalid frame");
				// An unchanged frame right after entry now has to declare the new local.
				case Opcodes.F_SAME:
					// append the new local
					f.type = Opcodes.F_APPEND;
					f.local = Arrays.asList(timType);
					break;
				case Opcodes.F_SAME1:
					// convert to a full frame holding this, when not static, and the new local
					f.type = Opcodes.F_FULL;
					f.local = (mth.access & Opcodes.ACC_STATIC) == 0 ? Arrays.asList(cls.name, timType) : Arrays.asList(timType);
					break;
				default:
					break;
			}

		// shift the remaining frames and variable accesses
		for(ListIterator<AbstractInsnNode> it = mth.instructions.iterator(); it.hasNext(); )
		{
			AbstractInsnNode ins = it.next();
			// Compressed frames further on are deltas against frames already updated, so only full
			// frames need the new slot inserted.
			if(ins.getType() == AbstractInsnNode.FRAME && !vset.contains(ins))
			{
				FrameNode frm = (FrameNode)ins;
				if(frm.type == Opcodes.F_NEW || frm.type == Opcodes.F_FULL)
					frm.local = insertAt(frm.local, off, timType);
			}
			else if(ins.getType() == AbstractInsnNode.VAR_INSN)
			{
				VarInsnNode vn = (VarInsnNode)ins;
				// Every local at or above the new slot moves up by the slot size, 2 for long or
				// double.
				if(vn.var >= off)
					vn.var += siz;
			}
			else if(ins.getType() == AbstractInsnNode.IINC_INSN)
			{
				IincInsnNode in = (IincInsnNode)ins;
				if(in.var >= off)
					in.var += siz;
			}
		}

		// initial value of the new local variable
		int op;
		int store_op;
		if((timType instanceof String) || (timType instanceof LabelNode))
		{
			op = Opcodes.ACONST_NULL;
			store_op = Opcodes.ASTORE;
		}
		else if(timType.equals(Opcodes.INTEGER))
		{
			op = Opcodes.ICONST_0;
			store_op = Opcodes.ISTORE;
		}
		else if(timType.equals(Opcodes.FLOAT))
		{
			op = Opcodes.FCONST_0;
			store_op = Opcodes.FSTORE;
		}
		else if(timType.equals(Opcodes.DOUBLE))
		{
			op = Opcodes.DCONST_0;
			store_op = Opcodes.DSTORE;
		}
		else if(timType.equals(Opcodes.LONG))
		{
			op = Opcodes.LCONST_0;
			store_op = Opcodes.LSTORE;
		}
		else
			throw new IllegalArgumentException("invalid type");
		// initialize the new local at the start of the method
		mth.instructions.insert(new VarInsnNode(store_op, off));
		// Inserted at the list head after the store, so it runs first. The slot then holds its
		// declared type on every path that the frames describe.
		mth.instructions.insert(new InsnNode(op));

		return off;
	}

	/**
	 * Returns a new list with val placed at index off. An empty or null list accepts only index 0.
	 */
	private static List<Object> insertAt(List<Object> list, int off, Object val)
	{
		if(list == null || list.isEmpty())
		{
			if(off == 0)
				return Arrays.asList(val);
			throw new IllegalArgumentException("invalid pos");
		}
		if(off < 0 || off > list.size())
			throw new IllegalArgumentException("invalid pos");
		List<Object> out = new ArrayList<Object>(list.size() + 1);
		for(int i = 0; i < off; i++)
			out.add(list.get(i));
		out.add(val);
		for(int i = off; i < list.size(); i++)
			out.add(list.get(i));
		return out;
	}

	/**
	 * Matches on the plain name or the remapped name and ignores the descriptor, so the first
	 * overload in class order wins.
	 */
	private static MethodNode findMethod(ClassNode cls, String name, String nameobf)
	{
		for(MethodNode m : cls.methods)
		{
			if(m.name.equals(name))
				return m;
			String ndobf = remapMethodName(cls.name, m.name, m.desc);
			if(ndobf.equals(nameobf))
				return m;
		}

		return null;
	}

	private static boolean matchesCall(MethodInsnNode m, String owner, String name, String nameobf)
	{
		return matchesMethod(m.owner, m.name, m.desc, owner, name, nameobf);
	}

	private static boolean matchesMethod(String towner, String tname, String tdesc, String owner, String name, String nameobf)
	{
		// A null owner matches calls on any class.
		if(owner != null && !towner.equals(owner) && !FMLDeobfuscatingRemapper.INSTANCE.map(towner).equals(owner))
			return false;
		if(!tname.equals(name) && !remapMethodName(towner, tname, tdesc).equals(nameobf))
			return false;
		return true;
	}

	private static String remapMethodName(String owner, String name, String desc)
	{
		return FMLDeobfuscatingRemapper.INSTANCE.mapMethodName(owner, name, desc);
	}

	private static MethodNode copyMethod(MethodNode source, String name)
	{
		MethodNode target = new MethodNode(Opcodes.ASM5, source.access, name, source.desc, source.signature, source.exceptions.toArray(new String[]{}));
		target.maxLocals = source.maxLocals;
		target.maxStack = source.maxStack;
		// map every label to a fresh one
		Map<LabelNode, LabelNode> lmap = new HashMap<LabelNode, LabelNode>();
		// Every label gets a fresh counterpart, so the copy shares no label nodes with the
		// original, and the try-catch ranges point into the copy.
		for(ListIterator<AbstractInsnNode> it = source.instructions.iterator(); it.hasNext(); )
		{
			AbstractInsnNode ins = it.next();
			if(ins.getType() == AbstractInsnNode.LABEL)
				lmap.put((LabelNode)ins, new LabelNode());
		}
		// clone all the instructions
		for(ListIterator<AbstractInsnNode> it = source.instructions.iterator(); it.hasNext(); )
		{
			AbstractInsnNode ins = it.next();
			target.instructions.add(ins.clone(lmap));
		}
		for(TryCatchBlockNode tc : source.tryCatchBlocks)
			target.tryCatchBlocks.add(new TryCatchBlockNode(lmap.get(tc.start), lmap.get(tc.end), lmap.get(tc.handler), tc.type));
		return target;
	}

	public static boolean getNetworkEnabled()
	{
		return networkEnabled;
	}

	public static boolean getClientTickEnabled()
	{
		return clientTickEnabled;
	}

	public static boolean getWorldTickEnabled()
	{
		return worldTickEnabled;
	}

	private static volatile boolean networkEnabled;
	private static volatile boolean clientTickEnabled;
	private static volatile boolean worldTickEnabled;
}
