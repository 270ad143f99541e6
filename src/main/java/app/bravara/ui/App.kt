/*
 * Holds every screen's state in one composable and hands it, untyped, to the App* and *Lambda
 * classes. BravaraApp creates each MutableState<Any?> once with remember. It runs effects keyed on
 * the lock flag, the screen and the active contact, and draws either the PIN entry or the current
 * screen inside AnimatedContent. bravaraAppScreenContent maps each screen value to its composable
 * and wires the callbacks to those states. The top-level helpers write the same states directly.
 * Because every state is MutableState<Any?>, only argument order pairs a parameter with its state,
 * and a wrong cast fails only at run time.
 */
@file:Suppress("UNCHECKED_CAST")

package app.bravara.ui

import android.content.Context
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.content.FileProvider
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.bravara.R
import app.bravara.core.Idiomas
import app.bravara.core.Messaging
import app.bravara.core.Paises
import app.bravara.core.SmsRadio
import app.bravara.core.Store
import java.io.File
import kotlinx.coroutines.CoroutineScope

/** Los estados de la app viajan sin tipo por las clases App*; aquí se les devuelve el suyo. */
private fun <T> MutableState<*>.de(): MutableState<T> = this as MutableState<T>

/**
 * Every state is typed Any? so the shared lambda classes can take it; reading it needs a cast, and
 * a value of the wrong type throws ClassCastException only where it is cast.
 */
private fun estado(valor: Any?): MutableState<Any?> = mutableStateOf(valor)

/** Acción que lleva [estado] al valor fijo de StateValueLambda con ese [id]. */
private fun ir(estado: MutableState<Any?>, id: Int): () -> Unit = { StateValueLambda(estado, id)() }

/**
 * Raíz de la app: guarda los estados de todas las pantallas, dibuja la de [P] en curso con su
 * transición, el bloqueo encima y los efectos (bloqueo al parar, cambios de Messaging, permisos,
 * clave entrante).
 */
@Composable
fun BravaraApp(abrirClave: String?, alConsumirClave: () -> Unit) {
    val context = LocalContext.current
    // remember keeps one Messaging for the life of this composition, so the listener effect keyed
    // on it is registered once.
    val messaging = remember { Messaging(context) }
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current
    val owner = LocalLifecycleOwner.current

    // Primeros valores: InitialStateLambda (clave, pantalla, número) y AppDefaultValues.
    val clave = remember { InitialStateLambda(messaging, 0)() as MutableState<Any?> }
    val pantalla = remember { InitialStateLambda(messaging, 1)() as MutableState<Any?> }
    val numero = remember { InitialStateLambda(messaging, 2)() as MutableState<Any?> }
    val pin = remember { rememberPin() }
    val pinPrimero = remember { rememberPinPrimero() }
    val avisoPinRojo = remember { rememberStateFalse() }
    val avisoPin = remember { estado(null) }
    // Starts locked only when a PIN exists and Messaging is not already open; with no PIN the app
    // starts unlocked.
    val bloqueada = remember { estado(messaging.hayPin() && !messaging.abierto) }
    val contactos = remember { estado(emptyList<Store.StoredContact>()) }
    val ultimos = remember { estado(emptyMap<Int, Store.StoredMessage?>()) }
    val esperandoClave = remember { estado(0) }
    val activo = remember { estado(null) }
    val mensajes = remember { estado(emptyList<Store.StoredMessage>()) }
    val safety = remember { estado(null) }
    val numeroDeLaSim = remember { estado(null) }
    val paisIso = remember { estado(null) }
    val numeroNacional = remember { estado("") }
    val paisesAbierto = remember { estado(false) }
    val borrador = remember { estado("") }
    val nuevoNombre = remember { estado("") }
    val nuevaClave = remember { estado(null) }
    val claveTocada = remember { estado(false) }
    val exito = remember { estado(null) }
    val fallo = remember { estado(null) }
    val copiado = remember { estado(false) }
    val safetyCopiado = remember { estado(false) }
    val donacion = remember { estado("") }
    val sims = remember { estado(emptyList<SmsRadio.Sim>()) }
    val operadora = remember { estado(null) }
    val idiomasAbierto = remember { estado(false) }
    val confirmandoBorrado = remember { estado(false) }
    val borrarAlFallar = remember { estado(messaging.borrarAlFallar()) }
    // Null means the app follows the system language.
    val idioma = remember { estado(Idiomas.elegido(context)) }
    val permisos = remember { estado(estadoPermisos(context)) }
    val claveVista = remember { estado(false) }
    val numeroTocado = remember { estado(false) }

    // The callback receives the permission-name-to-granted map and passes it to a fresh
    // PermissionResultLambda each time.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        PermissionResultLambda(context, messaging, permisos, sims, operadora, 0).invoke(it)
    }

    // Efectos: bloqueo al parar y permisos al volver; recarga cuando Messaging cambia.
    DisposableEffect(owner) {
        // Keyed on the lifecycle owner: a new owner disposes the old observer before registering
        // another. The cast assumes invoke returns the effect's DisposableEffectResult.
        LifecycleObserverEffect(owner, messaging, context, bloqueada, pin.de(), avisoPin, avisoPinRojo.de(), permisos).invoke(this) as DisposableEffectResult
    }
    DisposableEffect(messaging) {
        // Registered once because messaging is stable; the cast assumes invoke returns the
        // effect's DisposableEffectResult.
        MessagingListenerEffect(messaging, contactos, ultimos, esperandoClave, activo, mensajes, 0).invoke(this) as DisposableEffectResult
    }
    // Restarts whenever the lock flag or the screen changes. The identity is loaded even while
    // locked. Lists reload only when bloqueada is not true, so null counts as unlocked. Settings
    // sync runs last, after both.
    LaunchedEffect(bloqueada.value, pantalla.value) {
        cargarIdentidad(messaging, bloqueada.de(), numero.de(), clave.de())
        if (bloqueada.value != true) recargarPantalla(messaging, contactos.de(), ultimos.de(), esperandoClave.de(), activo.de(), mensajes.de())
        sincronizarAjustes(pantalla.de(), sims.de(), operadora.de(), messaging)
    }
    LaunchedEffect(activo.value, bloqueada.value) {
        // Reloads the open conversation when the active contact changes, and again on unlock
        // because the lock flag is also a key.
        if (bloqueada.value != true) actualizarMensajes(activo.de(), messaging, mensajes.de(), safety.de())
    }
    // La clave entrante abre AGREGAR una vez abierta la app.
    LaunchedEffect(abrirClave, bloqueada.value) {
        // While locked the incoming key waits; unlocking changes a key of this effect, so it
        // restarts and handles the key then.
        if (bloqueada.value != true) {
            confirmarClave(abrirClave, alConsumirClave, messaging, nuevoNombre.de(), nuevaClave.de(), claveTocada.de(), exito.de(), fallo.de(), pantalla.de())
        }
    }

    // Atrás: cierra primero los desplegables y el diálogo; si no hay ninguno, sale de la pantalla
    // hacia la de antes (sin ella, el sistema cierra la app).
    val salir: (() -> Unit)? = if (bloqueada.value == true) null else when (pantalla.value as P) {
        // Each branch builds a new action on every recomposition; the number picks the fixed value
        // StateValueLambda writes into pantalla.
        P.CHAT, P.AGREGAR, P.AJUSTES, P.CLAVE -> ir(pantalla, 26)
        P.VERIFICACION, P.AVISO, P.DETALLE -> ir(pantalla, 12)
        P.OPERADORA, P.AJUSTES_PERMISOS, P.DONAR, P.PIN_CAMBIAR, P.PIN_CAMBIAR_2, P.PIN_CAMBIAR_3, P.COACCION, P.COACCION_2 -> ir(pantalla, 22)
        // These two screens use SetStateAction instead of ir; the number again picks the value
        // written.
        P.PIN_CONFIRMAR -> SetStateAction(pantalla, 11)
        P.PIN_CREAR -> SetStateAction(pantalla, 0)
        else -> null
    }
    val atras = rememberActionBack(
        alSalir = salir,
        primero = paisesAbierto.de(),
        segundo = idiomasAbierto.de(),
        tercero = confirmandoBorrado.de(),
    )
    // Enabled only when there is a dropdown or dialog to close or a screen to leave. On LISTA,
    // which falls to the else branch, or while locked, salir is null; with nothing open the system
    // handles back.
    BackHandler(enabled = salir != null || paisesAbierto.value == true || idiomasAbierto.value == true || confirmandoBorrado.value == true, onBack = atras)

    // El idioma elegido se aplica a los textos sin recrear la actividad.
    val textos = remember(idioma.value) { Idiomas.envolver(context.applicationContext).resources }
    CompositionLocalProvider(LocalResources provides textos) {
        // Looked up on each recomposition from the active key; null when no contact is active or
        // it is no longer listed, and then CHAT, VERIFICACION and DETALLE draw nothing.
        val contacto = contactos.value.let { it as List<Store.StoredContact> }.firstOrNull { it.contact.keyId == activo.value }
        // Takes the states in this fixed order; because they are all Any?, swapping two compiles
        // but mixes up the screens' data.
        val pantallas = AnimatedScreenLambda(
            pantalla, context, pin.de(), avisoPin, avisoPinRojo.de(), messaging, bloqueada, launcher, contactos, ultimos,
            esperandoClave, activo, mensajes, clave, safety, numero, clipboard, context.packageName, numeroDeLaSim, paisIso,
            numeroNacional, paisesAbierto, borrador, nuevoNombre, nuevaClave, contacto, scope, claveTocada, exito, fallo,
            copiado, safetyCopiado, donacion, sims, operadora, idiomasAbierto, confirmandoBorrado, borrarAlFallar,
            pinPrimero.de(), idioma, permisos, claveVista, numeroTocado,
        )
        // Fills the window with the background so no screen content shows through between
        // transitions.
        Box(Modifier.fillMaxSize().background(C.bg)) {
            // Bloqueada, solo se compone la entrada del PIN: nada de lo de debajo queda en pantalla.
            if (bloqueada.value == true) {
                // No AnimatedContent here, so the scope passed is null.
                pantallas(null, P.PIN_ENTRAR)
            } else AnimatedContent(
                targetState = pantalla.value as P,
                transitionSpec = contentPrivacyScreen(
                    animacionesDelSistema(),
                    LocalLayoutDirection.current == LayoutDirection.Rtl,
                    claveVista.de(),
                ),
                label = "pantalla",
            ) { p -> pantallas(this, p) }
        }
    }
}

/** Dibuja la pantalla [p] con las acciones que guardan las clases App* y las remember*. */
@Composable
internal fun bravaraAppScreenContent(
    pantalla: MutableState<Any?>,
    context: Context,
    pin: MutableState<Any?>,
    avisoPin: MutableState<Any?>,
    avisoPinRojo: MutableState<Any?>,
    messaging: Messaging,
    bloqueada: MutableState<Any?>,
    launcher: ManagedActivityResultLauncher<*, *>,
    contactos: MutableState<Any?>,
    ultimos: MutableState<Any?>,
    esperandoClave: MutableState<Any?>,
    activo: MutableState<Any?>,
    mensajes: MutableState<Any?>,
    clave: MutableState<Any?>,
    safety: MutableState<Any?>,
    numero: MutableState<Any?>,
    clipboard: ClipboardManager,
    packageName: String,
    numeroDeLaSim: MutableState<Any?>,
    paisIso: MutableState<Any?>,
    numeroNacional: MutableState<Any?>,
    paisesAbierto: MutableState<Any?>,
    borrador: MutableState<Any?>,
    nuevoNombre: MutableState<Any?>,
    nuevaClave: MutableState<Any?>,
    contacto: Store.StoredContact?,
    scope: CoroutineScope,
    claveTocada: MutableState<Any?>,
    exito: MutableState<Any?>,
    fallo: MutableState<Any?>,
    copiado: MutableState<Any?>,
    safetyCopiado: MutableState<Any?>,
    donacion: MutableState<Any?>,
    sims: MutableState<Any?>,
    operadora: MutableState<Any?>,
    idiomasAbierto: MutableState<Any?>,
    confirmandoBorrado: MutableState<Any?>,
    borrarAlFallar: MutableState<Any?>,
    pinPrimero: MutableState<Any?>,
    idioma: MutableState<Any?>,
    permisos: MutableState<Any?>,
    claveVista: MutableState<Any?>,
    numeroTocado: MutableState<Any?>,
    impl: AnimatedContentScope?,
    p: P,
) {
    // One instance serves the language choice on both BIENVENIDA and AJUSTES.
    val elegirIdioma = LanguageSelectLambda(context, idioma, idiomasAbierto, 0)
    // Built on every composition of any screen, though only AJUSTES wires it, to the delete
    // confirmation.
    val borrarTodo = BorrarTodoLambda(
        messaging, context, clave, contactos, ultimos, mensajes, activo, safety, numero, numeroDeLaSim, paisIso,
        numeroNacional, paisesAbierto, borrador, nuevoNombre, nuevaClave, claveTocada, exito, fallo, copiado, safetyCopiado,
        donacion, sims, operadora, idiomasAbierto, confirmandoBorrado, borrarAlFallar, pin, pinPrimero, avisoPin,
        avisoPinRojo, bloqueada, pantalla, idioma,
    )
    // Each branch reads its states with casts that assume the types set up in BravaraApp and the
    // helpers below.
    when (p) {
        // "" stands for following the system when no language has been chosen.
        P.BIENVENIDA -> Bienvenida(
            idiomaActual = idioma.value as String? ?: "",
            mostrarDesplegable = idiomasAbierto.value == true,
            onEmpezar = rememberNavigationToKey(pantalla.de(), pin.de(), avisoPin.de()),
            onAbrirIdiomas = ir(idiomasAbierto, 17),
            onIdiomaSeleccionado = elegirIdioma,
            onCerrarDesplegable = ir(idiomasAbierto, 18),
        )
        // All PIN screens share one Pin composable and differ only in title, back action and what
        // PinListoAction does with the entry.
        P.PIN_CREAR, P.PIN_CONFIRMAR, P.PIN_ENTRAR, P.PIN_CAMBIAR, P.PIN_CAMBIAR_2, P.PIN_CAMBIAR_3, P.COACCION, P.COACCION_2 -> {
            // The texts are resolved here through stringResource, which reads the resources
            // provided in BravaraApp, so messages use the chosen language.
            val enviarPin = PinListoAction(
                messaging, stringResource(R.string.pin_no_coinciden), stringResource(R.string.pin_coaccion_igual),
                pin.de(), avisoPin.de(), avisoPinRojo.de(), bloqueada.de(), contactos.de(), ultimos, esperandoClave.de(),
                activo.de(), mensajes, context, clave, safety, numero.de(), numeroDeLaSim.de(), paisIso.de(),
                numeroNacional.de(), paisesAbierto.de(), borrador.de(), nuevoNombre.de(), nuevaClave.de(), claveTocada.de(),
                exito.de(), fallo.de(), copiado.de(), safetyCopiado.de(), donacion.de(), sims, operadora,
                idiomasAbierto.de(), confirmandoBorrado.de(), borrarAlFallar.de(), pinPrimero.de(), pantalla.de(), idioma,
                stringResource(R.string.pin_ultimo_intento), stringResource(R.string.pin_incorrecto),
            )
            val teclear = rememberTextAction(pin.de())
            // A null key from Pin means delete; any other key goes to teclear.
            val borrar = SetStateAction(pin, 2)
            Pin(
                titulo = stringResource(
                    when (p) {
                        P.PIN_CREAR -> R.string.pin_crear
                        P.PIN_CONFIRMAR -> R.string.pin_confirmar
                        P.PIN_ENTRAR -> R.string.pin_entrar
                        P.PIN_CAMBIAR -> R.string.pin_actual
                        P.PIN_CAMBIAR_2 -> R.string.pin_nuevo
                        P.PIN_CAMBIAR_3 -> R.string.pin_repetir
                        P.COACCION -> R.string.pin_coaccion
                        else -> R.string.pin_coaccion_repetir
                    }
                ),
                mensaje = avisoPin.value as String?,
                onTecla = { tecla -> if (tecla == null) borrar() else teclear(tecla) },
                onVolver = when (p) {
                    P.PIN_CREAR -> rememberNavigationToWelcome(pantalla.de(), claveVista.de())
                    // No back action while unlocking, so the lock screen cannot be left without a
                    // PIN.
                    P.PIN_ENTRAR -> null
                    // Going back from confirmation uses the same action as BIENVENIDA's start,
                    // which also receives the PIN and its message.
                    P.PIN_CONFIRMAR -> rememberNavigationToKey(pantalla.de(), pin.de(), avisoPin.de())
                    else -> ir(pantalla, 22)
                },
                pin = pin.value as String,
                error = avisoPinRojo.value == true,
                onListo = enviarPin::run,
            )
        }
        // Both screens show the same permission list; only first-run PERMISOS continues into the
        // number step and has no back.
        P.PERMISOS, P.AJUSTES_PERMISOS -> {
            // The cast matches RequestMultiplePermissions, whose input is an array of permission
            // names.
            val lanzar = PermissionLauncherLambda(launcher as ManagedActivityResultLauncher<Array<String>, *>, 0)
            Permisos(
                estados = permisos.value as Map<String, Boolean>,
                onPedir = { faltan ->
                    rememberActionDialog(ArrayList(faltan.map { it.id }), {}, lanzar, permisos.value as Map<String, Boolean>)()
                },
                onContinuar = if (p == P.PERMISOS) {
                    ContinuarLambda(messaging, numeroDeLaSim, paisIso, numeroNacional, numeroTocado, pantalla, claveVista, clave, copiado, numeroTocado, 0)
                } else {
                    ir(pantalla, 23)
                },
                onVolver = if (p == P.PERMISOS) null else ir(pantalla, 24),
            )
        }
        // A null or unknown ISO code gives a null country, since Paises.de matches exactly.
        P.NUMERO -> Numero(
            pais = (paisIso.value as String?)?.let { Paises.de(it) },
            onSelect = InputChangeLambda(paisIso, paisesAbierto, 0),
            abierto = paisesAbierto.value == true,
            onBuscar = SetStateAction(paisesAbierto, 3),
            onCerrar = SetStateAction(paisesAbierto, 7),
            number = numeroNacional.value as String,
            onTextoCambiado = rememberTextChange(numeroNacional.de()),
            corrigiendo = numeroTocado.value == true,
            onContinuar = ContinuarLambda(messaging, paisIso, numeroNacional, numero, clave, claveVista, copiado, numeroTocado, paisesAbierto, pantalla, 1),
        )
        // A missing key is shown as an empty string.
        P.CLAVE -> Clave(
            clave = clave.value as String? ?: "",
            copiado = copiado.value == true,
            onCopiar = AppKtClipboardLambda(clave.de(), clipboard, copiado.de(), 0),
            onCompartir = ShareOrOpenLambda(clave.de(), context, 0),
            onPasarLaApp = AppKtPasarLambda(context, packageName, 0),
            claveDeTuSim = numeroDeLaSim.value as String?,
            onNoEsMio = AppKtActionLambda(messaging, numeroDeLaSim, paisIso, numeroNacional, numeroTocado, pantalla, 0),
            onListo = SetStateAction(pantalla, 12),
        )
        // The last message per contact is wrapped in lazy, so each map lookup runs only when the
        // list reads that entry.
        P.LISTA -> Lista(
            entradas = (contactos.value as List<Store.StoredContact>).map { Entrada(it) },
            mensajesPorClave = (contactos.value as List<Store.StoredContact>).associate { c ->
                c.contact.keyAsString to lazy { listOfNotNull((ultimos.value as Map<Int, Store.StoredMessage?>)[c.contact.keyId]) }
            },
            onItemClick = { publicKey ->
                (contactos.value as List<Store.StoredContact>).firstOrNull { it.contact.publicKey.contentEquals(publicKey) }
                    ?.let { AbrirChatLambda(activo, borrador, fallo, pantalla, 0)(it) }
            },
            onAjustes = rememberNavigationToSettings(pantalla.de(), claveVista.de()),
            onAgregar = AbrirAgregarLambda(nuevoNombre, nuevaClave, claveTocada, exito, pantalla, 0),
            onVerClave = rememberNavigationToCreateKey(pantalla.de(), claveVista.de()),
            esperandoClave = esperandoClave.value as Int,
        )
        // exito holds an Int count or null; Agregar receives it as recuperados.
        P.AGREGAR -> Agregar(
            nombre = nuevoNombre.value as String,
            onNombreChange = rememberTextChange(nuevoNombre.de()),
            clave = nuevaClave.value as String? ?: "",
            onClaveChange = InputChangeLambda(nuevaClave, claveTocada, 1),
            validar = claveTocada.value == true,
            onPegar = AppKtClipboardLambda(clipboard, nuevaClave.de(), claveTocada.de()),
            onAccion = ContinuarLambda(messaging, nuevoNombre, nuevaClave, contactos, ultimos, esperandoClave, activo, mensajes, exito, claveTocada, 2),
            onVolver = ir(pantalla, 11),
            recuperados = exito.value as Int?,
            onAbrir = ir(pantalla, 12),
            onMandarClave = rememberActionAtributos(pantalla.de(), exito.de(), clave.de(), context),
        )
        // With no matching contact, nothing is drawn for CHAT.
        P.CHAT -> if (contacto != null) Chat(
            contact = contacto,
            messages = mensajes.value as List<Store.StoredMessage>,
            text = borrador.value as String,
            onTextChange = rememberTextChange(borrador.de()),
            cost = messaging.costDetailOf(borrador.value as String),
            onSend = EnviarMensajeLambda(scope, borrador.de(), messaging, contacto, sims, fallo, contactos, ultimos, esperandoClave, activo, mensajes),
            error = fallo.value as String?,
            onBack = ir(pantalla, 13),
            onHeaderClick = SetStateAction(pantalla, 15),
            onTrustClick = rememberNavigationToVerify(pantalla.de(), claveVista.de()),
        )
        P.VERIFICACION, P.AVISO -> if (contacto != null) Verificacion(
            contacto, safety.value as String?, safetyCopiado.value == true,
            AppKtClipboardLambda(safety.de(), clipboard, safetyCopiado.de(), 0),
            ShareOrOpenLambda(safety.de(), context, 1),
            rememberNavBack(safetyCopiado.de(), pantalla.de()),
            VerificarOBorrarLambda(messaging, contacto, contactos, ultimos, esperandoClave, activo, mensajes, pantalla.de(), 0)::invoke,
            RecargarLambda(messaging, contacto, contactos, ultimos, esperandoClave, activo, mensajes),
            ir(pantalla, 8),
        )
        P.DETALLE -> if (contacto != null) Detalle(
            contacto,
            ir(pantalla, 9),
            VerificarOBorrarLambda(messaging, contacto, activo, contactos, ultimos, esperandoClave, mensajes, pantalla.de(), 1)::invoke,
            RecargarLambda(messaging, contacto, contactos, ultimos, esperandoClave, activo, mensajes),
        )
        // The operator list has zero or one entry, taken from the single selected operator.
        P.AJUSTES -> Ajustes(
            numero = numero.value as String? ?: "",
            operadores = listOfNotNull(operadora.value as SmsRadio.Operator?),
            operador = operadora.value as SmsRadio.Operator?,
            ajustes = permisos.value as Map<String, Boolean>,
            idioma = idioma.value as String?,
            desplegableIdiomas = idiomasAbierto.value == true,
            confirmandoBorrado = confirmandoBorrado.value == true,
            activo = messaging.hayCoaccion(),
            borrarAlFallar = borrarAlFallar.value == true,
            onBorrarAlFallar = { si -> messaging.establecerBorrarAlFallar(si); borrarAlFallar.value = si },
            onVolver = ir(pantalla, 29),
            onPreferencias = rememberNavigationToCreateKey(pantalla.de(), claveVista.de()),
            onSim = ir(pantalla, 14),
            onPermisos = ir(pantalla, 15),
            onCoaccion = rememberActionTriple(avisoPin.de(), pin.de(), pinPrimero.de(), pantalla.de()),
            onCambiarPin = rememberNavigationToChangePin(pantalla.de(), pin.de(), avisoPin.de()),
            onDonar = ir(pantalla, 16),
            onAtras = SetStateAction(pantalla, 13),
            onIdioma = ir(idiomasAbierto, 19),
            onCerrarIdiomas = ir(idiomasAbierto, 20),
            onIdiomaSeleccionado = elegirIdioma,
            onBorrarTodo = SetStateAction(confirmandoBorrado, 9),
            onCancelarBorrado = SetStateAction(confirmandoBorrado, 10),
            onConfirmarBorrado = borrarTodo::invoke,
        )
        // Operadora shows the stored operator and the SIM list as last loaded into state.
        P.OPERADORA -> Operadora(operadora.value as SmsRadio.Operator?, sims.value as List<SmsRadio.Sim>, ir(pantalla, 25))
        // The amount stays a String as typed; ShareOrOpenLambda reads it from the same state.
        P.DONAR -> Donar(
            cantidad = donacion.value as String,
            onCantidad = rememberTextChange(donacion.de()),
            onVolver = ir(pantalla, 28),
            onApoyar = ShareOrOpenLambda(donacion.de(), context, 2),
        )
    }
}

/** Recarga la lista, los últimos mensajes, el aviso de claves pendientes y la charla abierta. */
fun recargar(
    messaging: Messaging,
    contactos: MutableState<*>,
    ultimos: MutableState<*>,
    esperandoClave: MutableState<*>,
    activo: MutableState<*>,
    mensajes: MutableState<*>,
) {
    // One contacts query; every later value is derived from this list.
    val lista = messaging.contacts()
    contactos.de<Any?>().value = lista
    // One conversation load per contact, keeping only its last message; a contact with no messages
    // maps to null.
    ultimos.de<Any?>().value = lista.associate { it.contact.keyId to messaging.conversation(it.contact.keyId).lastOrNull() }
    esperandoClave.de<Any?>().value = messaging.mensajesEsperandoClave()
    // No active contact gives an empty list instead of a query.
    mensajes.de<Any?>().value = (activo.value as Int?)?.let { messaging.conversation(it) }.orEmpty()
}

/**
 * Borra todos los datos y deja cada estado como al primer arranque, en BIENVENIDA. Los parámetros,
 * con los nombres de la llamada de BorrarTodoLambda, son por orden: clave, contactos, últimos, mensajes,
 * activo, safety, número, número de la SIM, país, número nacional, países abierto, borrador, nuevo
 * nombre, nueva clave, clave tocada, éxito, fallo, copiado, safety copiado, donación, SIMs,
 * operadora, idiomas abierto, confirmando borrado, borrar al fallar, PIN, primer PIN, aviso del PIN,
 * aviso en rojo, bloqueada, pantalla, idioma.
 */
fun borrarTodo(
    messaging: Messaging, context: Context,
    listaActual: MutableState<*>, chatActual: MutableState<*>, contactoPendiente: MutableState<*>,
    charleStored: MutableState<*>, contactoCharla: MutableState<*>, charla: MutableState<*>, entrada: MutableState<*>,
    respondiendo: MutableState<*>, fichaVisible: MutableState<*>, bloqueAbierto: MutableState<*>, fijado: MutableState<*>,
    alino: MutableState<*>, marcado: MutableState<*>, letraActual: MutableState<*>, datosRecuperados: MutableState<*>,
    grupoNombre: MutableState<*>, grupoMiembros: MutableState<*>, grupoReglas: MutableState<*>, grupoId: MutableState<*>,
    grupoIniciador: MutableState<*>, finDeCuentaServidor: MutableState<*>, rotacionPadded: MutableState<*>,
    exportando: MutableState<*>, refresco: MutableState<*>, flashAlino: MutableState<*>, flashRechazo: MutableState<*>,
    descargado: MutableState<*>, modoFrio: MutableState<*>, apilarMarcados: MutableState<*>,
    confirmarBorrarCuenta: MutableState<*>, erroresRed: MutableState<*>, borradoEnCurso: MutableState<*>,
) {
    // Stored data is destroyed before any state is reset. The state writes below follow the
    // argument order of the call in mostrarFallo: clave, contactos, ultimos, mensajes, activo and
    // so on.
    messaging.destroyEverything()
    // Null: clave, activo, safety, numeroDeLaSim, paisIso, nuevaClave, exito, fallo, operadora and
    // avisoPin.
    for (s in listOf(listaActual, contactoCharla, charla, respondiendo, fichaVisible, letraActual, grupoNombre, grupoMiembros, rotacionPadded, modoFrio)) s.de<Any?>().value = null
    // Empty text: numero, numeroNacional, borrador, nuevoNombre, donacion, pin and pinPrimero.
    for (s in listOf(entrada, bloqueAbierto, alino, marcado, grupoIniciador, flashRechazo, descargado)) s.de<Any?>().value = ""
    // False: paisesAbierto, claveTocada, copiado, safetyCopiado, idiomasAbierto,
    // confirmandoBorrado, borrarAlFallar, avisoPinRojo and bloqueada, so the app ends up unlocked.
    for (s in listOf(fijado, datosRecuperados, grupoReglas, grupoId, exportando, refresco, flashAlino, apilarMarcados, confirmarBorrarCuenta)) s.de<Any?>().value = false
    // Empty lists: contactos, mensajes and sims; ultimos gets an empty map on the next line.
    for (s in listOf(chatActual, charleStored, finDeCuentaServidor)) s.de<Any?>().value = emptyList<Any>()
    contactoPendiente.de<Any?>().value = emptyMap<Int, Any>()
    // idioma is read back from preferences after the wipe rather than set to a fixed value.
    borradoEnCurso.de<Any?>().value = Idiomas.elegido(context)
    // pantalla goes to BIENVENIDA last, after all other states are reset.
    erroresRed.de<Any?>().value = P.BIENVENIDA
}

/**
 * Muestra lo que devolvió un intento de PIN fallido: intentos que quedan, el último, o la espera.
 * Sin intentos restantes (borrar al fallar activo) lo borra todo.
 */
fun mostrarFallo(
    context: Context, textoUltimo: String, textoIncorrecto: String,
    avisoPinRojo: MutableState<*>, avisoPin: MutableState<*>, messaging: Messaging,
    clave: MutableState<*>, contactos: MutableState<*>, ultimos: MutableState<*>, mensajes: MutableState<*>,
    activo: MutableState<*>, safety: MutableState<*>, numero: MutableState<*>, numeroDeLaSim: MutableState<*>,
    paisIso: MutableState<*>, numeroNacional: MutableState<*>, paisesAbierto: MutableState<*>, borrador: MutableState<*>,
    nuevoNombre: MutableState<*>, nuevaClave: MutableState<*>, claveTocada: MutableState<*>, exito: MutableState<*>,
    fallo: MutableState<*>, copiado: MutableState<*>, safetyCopiado: MutableState<*>, donacion: MutableState<*>,
    sims: MutableState<*>, operadora: MutableState<*>, idiomasAbierto: MutableState<*>,
    confirmandoBorrado: MutableState<*>, borrarAlFallar: MutableState<*>, pin: MutableState<*>,
    pinPrimero: MutableState<*>, bloqueada: MutableState<*>, pantalla: MutableState<*>, idioma: MutableState<*>,
    apertura: Store.Apertura,
) {
    // Only a failed attempt with zero tries left wipes everything; a wait or another failure only
    // updates the message.
    if (apertura is Store.Apertura.Fallida && apertura.restantes == 0) {
        borrarTodo(messaging, context, clave, contactos, ultimos, mensajes, activo, safety, numero, numeroDeLaSim, paisIso, numeroNacional, paisesAbierto, borrador, nuevoNombre, nuevaClave, claveTocada, exito, fallo, copiado, safetyCopiado, donacion, sims, operadora, idiomasAbierto, confirmandoBorrado, borrarAlFallar, pin, pinPrimero, avisoPin, avisoPinRojo, bloqueada, pantalla, idioma)
        return
    }
    // Any other result leaves no wait, so the message falls through to the count or the generic
    // text.
    val espera = when (apertura) {
        is Store.Apertura.Esperando -> apertura.restanteMs
        is Store.Apertura.Fallida -> apertura.esperaMs
        else -> 0L
    }
    // Null unless the attempt failed; a failure with tries left takes priority over its wait in
    // the message below.
    val restantes = (apertura as? Store.Apertura.Fallida)?.restantes
    // The passed context may still carry the system configuration, so it is wrapped to read texts
    // in the chosen language.
    val textos = Idiomas.envolver(context)
    // First match wins. One try left shows textoUltimo. Three left uses the plural with 3. A 1500
    // ms wait shows (1500+999)/1000 = 2 seconds, rounded up. Anything else shows textoIncorrecto.
    avisoPin.de<Any?>().value = when {
        restantes == 1 -> textoUltimo
        restantes != null -> textos.resources.getQuantityString(R.plurals.pin_intentos_restantes, restantes, restantes)
        espera > 0 -> textos.getString(R.string.pin_espera, ((espera + 999) / 1000).toInt())
        else -> textoIncorrecto
    }
    // The message is always shown in red after a failure.
    avisoPinRojo.de<Any?>().value = true
}

/** Va a NUMERO con el país de la SIM; si había número de la SIM, es que se está corrigiendo. */
fun bravaraAppIrAlNumero(
    messaging: Messaging,
    numeroDeLaSim: MutableState<Any?>,
    paisIso: MutableState<Any?>,
    numeroNacional: MutableState<Any?>,
    corrigiendo: MutableState<Any?>,
    pantalla: MutableState<Any?>,
) {
    // Must be read before the next line clears the SIM number; a number already present means the
    // user is correcting it.
    corrigiendo.value = numeroDeLaSim.value != null
    numeroDeLaSim.value = null
    // Uppercased because Paises.de matches the uppercase table codes exactly; null when there is
    // no SIM country.
    paisIso.value = messaging.paisDeLaSim()?.uppercase()
    numeroNacional.value = ""
    pantalla.value = P.NUMERO
}

fun <T> bravaraAppSetFlag(estado: MutableState<T>, valor: T) { estado.value = valor }

/** Guarda el idioma ("" o null: el del sistema) y cierra el desplegable; BravaraApp lo aplica. */
fun bravaraAppElegirIdioma(context: Context, idioma: MutableState<Any?>, abierto: MutableState<Any?>, codigo: String?) {
    // An empty code becomes null both in preferences and in state, so envolver and elegido both
    // fall back to the system language.
    Idiomas.elegir(context, codigo?.ifEmpty { null })
    // Changing this state rebuilds the resources that BravaraApp remembers under idioma.value.
    idioma.value = codigo?.ifEmpty { null }
    abierto.value = false
}

/** Comparte el fichero de la app instalada para pasarla a otro teléfono. */
fun pasarLaApp(context: Context, packageName: String) {
    // Throws NameNotFoundException if no package has this name.
    val info = context.packageManager.getApplicationInfo(packageName, 0)
    // Una copia del paquete instalado en la caché, con el nombre de la app, que FileProvider comparte.
    val copia = File(context.cacheDir, "app/${info.loadLabel(context.packageManager)}.apk")
    // The path has an "app" directory, so parentFile is not null; mkdirs creates it on first use.
    copia.parentFile!!.mkdirs()
    // overwrite = true replaces the copy from an earlier share instead of failing.
    File(info.sourceDir).copyTo(copia, overwrite = true)
    val enviar = Intent(Intent.ACTION_SEND).apply {
        type = "application/vnd.android.package-archive"
        // getUriForFile throws IllegalArgumentException unless a FileProvider with this authority
        // is configured to cover the cache path.
        putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "$packageName.archivos", copia))
        // Without this flag the receiving app cannot read the content URI.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    context.startActivity(Intent.createChooser(enviar, context.getString(R.string.app_fichero)))
}

/** Envío de un mensaje desde CHAT (EnviarMensajeLambda lo lanza en el scope de la app). */
class EnviarMensajeAction(
    val `$messaging`: Messaging,
    val `$peer`: Store.StoredContact,
    val `$texto`: String,
    val `$sims`: MutableState<*>,
    val `$fallo`: MutableState<*>,
    val `$contactos`: MutableState<*>,
    val `$ultimos`: MutableState<*>,
    val `$esperandoClave`: MutableState<*>,
    val `$activo`: MutableState<*>,
    val `$mensajes`: MutableState<*>,
) {
    /**
     * Each de() casts a state to the type enviarMensaje expects; a state holding another type
     * fails there at run time.
     */
    suspend fun run() {
        enviarMensaje(`$messaging`, `$peer`, `$texto`, `$sims`.de(), `$fallo`.de(), `$contactos`.de(), `$ultimos`.de(), `$esperandoClave`.de(), `$activo`.de(), `$mensajes`.de())
    }
}
